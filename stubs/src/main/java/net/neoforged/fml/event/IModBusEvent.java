// Stand-in for NeoForge's IModBusEvent: marks the events that fire on a mod's own bus, never on NeoForge.EVENT_BUS.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
