// Stand-in for Forge's IModInfo: one mod's entry in its mods.toml.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/**
 * Only the id and the version; the IModInfo of Forge also has a display name, a description and
 * more.
 */
public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}
