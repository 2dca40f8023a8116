// Stand-in for NeroLandCore's AwardSource: what caused a trophy award.
package za.co.weldedor.nerolandcore.trophy;

public enum AwardSource {
    LIVE,
    RETROACTIVE,
    API,
    COMMAND
}
