// Stand-in for NeroLandCore's LinkModuleInfo: what a module tells Nero Link about itself.
package za.co.weldedor.nerolandcore.link;

import java.util.List;
import java.util.Objects;

public record LinkModuleInfo(
        String moduleId, String version, int schemaVersion, List<String> sections, List<String> actions) {

    public LinkModuleInfo {
        Objects.requireNonNull(moduleId, "moduleId");
        Objects.requireNonNull(version, "version");
        sections = List.copyOf(sections);
        actions = List.copyOf(actions);
    }
}
