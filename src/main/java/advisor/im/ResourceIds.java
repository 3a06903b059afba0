package advisor.im;

/**
 * Every field is a compile-time constant, so code that uses one gets the value copied in when it
 * is compiled. A changed value only reaches callers that are rebuilt.
 */
public final class ResourceIds {
    /**
     * Each letter has a plain field plus 0, 1 and 2 variants. Within each suffix group the values
     * rise in name order, and the groups occupy separate ranges, so no two fields share a value.
     * That lets any of them serve together as switch case labels.
     */
    public static final int idLowerA = 2131296336;
    /**
     * The 0 variants form one rising run from idLowerA0 to idUpperZ0, with a single gap between
     * idLowerW0 and idLowerX0.
     */
    public static final int idLowerA0 = 2131297493;
    /**
     * The 1 variants rise in name order but skip values in places, so adjacent letters are not
     * always one apart.
     */
    public static final int idLowerA1 = 2131297546;
    public static final int idLowerA2 = 2131297606;
    public static final int idLowerB = 2131296340;
    public static final int idLowerB0 = 2131297494;
    public static final int idLowerB1 = 2131297547;
    public static final int idLowerB2 = 2131297607;
    public static final int idLowerC = 2131296341;
    public static final int idLowerC0 = 2131297495;
    public static final int idLowerC1 = 2131297548;
    public static final int idLowerC2 = 2131297609;
    public static final int idLowerD = 2131296344;
    public static final int idLowerD0 = 2131297496;
    public static final int idLowerD1 = 2131297552;
    public static final int idLowerD2 = 2131297610;
    public static final int idLowerE = 2131296346;
    public static final int idLowerE0 = 2131297497;
    public static final int idLowerE1 = 2131297553;
    public static final int idLowerE2 = 2131297611;
    public static final int idLowerF = 2131296348;
    public static final int idLowerF0 = 2131297498;
    public static final int idLowerF1 = 2131297554;
    public static final int idLowerF2 = 2131297612;
    public static final int idLowerG = 2131296349;
    public static final int idLowerG0 = 2131297499;
    public static final int idLowerG1 = 2131297556;
    public static final int idLowerG2 = 2131297613;
    public static final int idLowerH = 2131296350;
    public static final int idLowerH0 = 2131297500;
    public static final int idLowerH1 = 2131297557;
    public static final int idLowerH2 = 2131297615;
    public static final int idLowerI = 2131296353;
    public static final int idLowerI0 = 2131297501;
    public static final int idLowerI1 = 2131297558;
    public static final int idLowerI2 = 2131297616;
    public static final int idLowerJ = 2131296354;
    public static final int idLowerJ0 = 2131297502;
    public static final int idLowerJ1 = 2131297559;
    public static final int idLowerJ2 = 2131297617;
    public static final int idLowerK = 2131296362;
    public static final int idLowerK0 = 2131297503;
    public static final int idLowerK1 = 2131297560;
    public static final int idLowerK2 = 2131297619;
    /**
     * The plain lowercase values jump here from idLowerK, so the plain group is not one contiguous
     * run.
     */
    public static final int idLowerL = 2131297087;
    public static final int idLowerL0 = 2131297504;
    public static final int idLowerL1 = 2131297561;
    public static final int idLowerL2 = 2131297620;
    public static final int idLowerM = 2131297088;
    public static final int idLowerM0 = 2131297505;
    public static final int idLowerM1 = 2131297563;
    public static final int idLowerM2 = 2131297623;
    public static final int idLowerN = 2131297451;
    public static final int idLowerN0 = 2131297506;
    public static final int idLowerN1 = 2131297564;
    public static final int idLowerN2 = 2131297624;
    public static final int idLowerO = 2131297452;
    public static final int idLowerO0 = 2131297507;
    public static final int idLowerO1 = 2131297565;
    public static final int idLowerO2 = 2131297625;
    public static final int idLowerP = 2131297454;
    public static final int idLowerP0 = 2131297508;
    public static final int idLowerP1 = 2131297566;
    public static final int idLowerP2 = 2131297626;
    public static final int idLowerQ = 2131297455;
    public static final int idLowerQ0 = 2131297509;
    public static final int idLowerQ1 = 2131297567;
    public static final int idLowerQ2 = 2131297627;
    public static final int idLowerR = 2131297456;
    public static final int idLowerR0 = 2131297510;
    public static final int idLowerR1 = 2131297568;
    public static final int idLowerR2 = 2131297628;
    public static final int idLowerS = 2131297457;
    public static final int idLowerS0 = 2131297511;
    public static final int idLowerS1 = 2131297569;
    public static final int idLowerS2 = 2131297629;
    public static final int idLowerT = 2131297458;
    public static final int idLowerT0 = 2131297512;
    public static final int idLowerT1 = 2131297570;
    public static final int idLowerT2 = 2131297630;
    public static final int idLowerU = 2131297459;
    public static final int idLowerU0 = 2131297513;
    public static final int idLowerU1 = 2131297571;
    public static final int idLowerU2 = 2131297631;
    public static final int idLowerV = 2131297460;
    public static final int idLowerV0 = 2131297514;
    public static final int idLowerV1 = 2131297572;
    public static final int idLowerV2 = 2131297632;
    public static final int idLowerW = 2131297461;
    public static final int idLowerW0 = 2131297515;
    public static final int idLowerW1 = 2131297573;
    public static final int idLowerW2 = 2131297633;
    public static final int idLowerX = 2131297462;
    public static final int idLowerX0 = 2131297517;
    public static final int idLowerX1 = 2131297574;
    public static final int idLowerX2 = 2131297634;
    public static final int idLowerY = 2131297463;
    public static final int idLowerY0 = 2131297518;
    public static final int idLowerY1 = 2131297575;
    public static final int idLowerY2 = 2131297635;
    public static final int idLowerZ = 2131297464;
    public static final int idLowerZ0 = 2131297519;
    public static final int idLowerZ1 = 2131297576;
    public static final int idLowerZ2 = 2131297636;
    /**
     * The plain uppercase values follow straight on from idLowerZ, apart from gaps before idUpperV
     * and idUpperX.
     */
    public static final int idUpperA = 2131297465;
    public static final int idUpperA0 = 2131297520;
    public static final int idUpperA1 = 2131297577;
    public static final int idUpperA2 = 2131297637;
    public static final int idUpperB = 2131297466;
    public static final int idUpperB0 = 2131297521;
    public static final int idUpperB1 = 2131297578;
    public static final int idUpperB2 = 2131297639;
    public static final int idUpperC = 2131297467;
    public static final int idUpperC0 = 2131297522;
    public static final int idUpperC1 = 2131297579;
    public static final int idUpperC2 = 2131297640;
    public static final int idUpperD = 2131297468;
    public static final int idUpperD0 = 2131297523;
    public static final int idUpperD1 = 2131297580;
    public static final int idUpperD2 = 2131297641;
    public static final int idUpperE = 2131297469;
    public static final int idUpperE0 = 2131297524;
    public static final int idUpperE1 = 2131297581;
    public static final int idUpperE2 = 2131297642;
    public static final int idUpperF = 2131297470;
    public static final int idUpperF0 = 2131297525;
    public static final int idUpperF1 = 2131297582;
    public static final int idUpperF2 = 2131297644;
    public static final int idUpperG = 2131297471;
    public static final int idUpperG0 = 2131297526;
    public static final int idUpperG1 = 2131297583;
    public static final int idUpperG2 = 2131297645;
    public static final int idUpperH = 2131297472;
    public static final int idUpperH0 = 2131297527;
    public static final int idUpperH1 = 2131297584;
    public static final int idUpperH2 = 2131297646;
    public static final int idUpperI = 2131297473;
    public static final int idUpperI0 = 2131297528;
    public static final int idUpperI1 = 2131297585;
    public static final int idUpperI2 = 2131297651;
    public static final int idUpperJ = 2131297474;
    public static final int idUpperJ0 = 2131297529;
    public static final int idUpperJ1 = 2131297587;
    public static final int idUpperJ2 = 2131297652;
    public static final int idUpperK = 2131297475;
    public static final int idUpperK0 = 2131297530;
    public static final int idUpperK1 = 2131297588;
    public static final int idUpperK2 = 2131297654;
    public static final int idUpperL = 2131297476;
    public static final int idUpperL0 = 2131297531;
    public static final int idUpperL1 = 2131297589;
    public static final int idUpperL2 = 2131297680;
    public static final int idUpperM = 2131297477;
    public static final int idUpperM0 = 2131297532;
    public static final int idUpperM1 = 2131297590;
    public static final int idUpperM2 = 2131297681;
    public static final int idUpperN = 2131297478;
    public static final int idUpperN0 = 2131297533;
    public static final int idUpperN1 = 2131297591;
    public static final int idUpperN2 = 2131297682;
    public static final int idUpperO = 2131297479;
    public static final int idUpperO0 = 2131297534;
    public static final int idUpperO1 = 2131297592;
    public static final int idUpperO2 = 2131297683;
    public static final int idUpperP = 2131297480;
    public static final int idUpperP0 = 2131297535;
    public static final int idUpperP1 = 2131297593;
    /**
     * From idUpperP2 on, the 2 variants sit in a much higher range than the rest of their group.
     */
    public static final int idUpperP2 = 2131301070;
    public static final int idUpperQ = 2131297481;
    public static final int idUpperQ0 = 2131297536;
    public static final int idUpperQ1 = 2131297594;
    public static final int idUpperQ2 = 2131301071;
    public static final int idUpperR = 2131297482;
    public static final int idUpperR0 = 2131297537;
    public static final int idUpperR1 = 2131297595;
    public static final int idUpperR2 = 2131301072;
    public static final int idUpperS = 2131297483;
    public static final int idUpperS0 = 2131297538;
    public static final int idUpperS1 = 2131297596;
    public static final int idUpperS2 = 2131301073;
    /**
     * Uppercase T through Z define no 2 variant, so the 2 fields end at idUpperS2.
     */
    public static final int idUpperT = 2131297484;
    public static final int idUpperT0 = 2131297539;
    public static final int idUpperT1 = 2131297597;
    public static final int idUpperU = 2131297485;
    public static final int idUpperU0 = 2131297540;
    public static final int idUpperU1 = 2131297598;
    public static final int idUpperV = 2131297487;
    public static final int idUpperV0 = 2131297541;
    public static final int idUpperV1 = 2131297599;
    public static final int idUpperW = 2131297488;
    public static final int idUpperW0 = 2131297542;
    public static final int idUpperW1 = 2131297600;
    public static final int idUpperX = 2131297490;
    public static final int idUpperX0 = 2131297543;
    public static final int idUpperX1 = 2131297601;
    public static final int idUpperY = 2131297491;
    public static final int idUpperY0 = 2131297544;
    public static final int idUpperY1 = 2131297602;
    public static final int idUpperZ = 2131297492;
    public static final int idUpperZ0 = 2131297545;
    public static final int idUpperZ1 = 2131297603;
}
