package peltevia.stub.host;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Stand-in bootstrap that names the stand-in Mixin service. */
public class StubMixinBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "PelteviaStub"; }
    @Override public String getServiceClassName() { return StubMixinService.class.getName(); }
    @Override public void bootstrap() {}
}
