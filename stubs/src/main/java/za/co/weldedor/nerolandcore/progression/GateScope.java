// Stand-in for NeroLandCore's GateScope: who a gate or milestone belongs to.
package za.co.weldedor.nerolandcore.progression;

public enum GateScope {
    PLAYER,
    TEAM,
    SERVER
}
