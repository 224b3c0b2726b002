/*
 * Points the wardrobe at a stopped server and checks that loading finishes with the unreachable
 * toast.
 */
package com.peltevia.menu.cosmetics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.api.CosmeticsServer;
import peltevia.stub.host.FabricHost;

class WardrobeOfflineTest {
    @TempDir Path dir;

    @Test
    void aServerThatIsDownShowsUnreachable() throws Exception {
        // Port 0 takes a free port, and stopping the server at once leaves a URL that nothing
        // listens on. The system property stays set afterwards; WardrobeTest sets its own value in
        // its BeforeAll.
        CosmeticsServer gone = CosmeticsServer.start(0, CosmeticsServer.defaultData());
        System.setProperty("peltevia.api", gone.url());
        gone.stop();
        Minecraft mc = FabricHost.boot(dir.toFile(), "Tester", "member-token", 640, 360);
        mc.setScreen(new CosmeticsScreen(mc.screen));
        WardrobeTest.await(mc, () -> WardrobeTest.loaded(mc));
        assertTrue(WardrobeTest.toast(mc).startsWith("Sunucuya ulaşılamadı: "), WardrobeTest.toast(mc));
    }
}
