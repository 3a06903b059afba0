package app.ui3;

/**
 * 资源id常量
 */
public final class ResourceIds2 {
    /**
     * Each field is a blank final assigned in the static block, so it is not a compile-time
     * constant: callers read it at run time instead of inlining the number, and it cannot serve as
     * a switch case label. Every field declared here must be assigned exactly once in that block,
     * or the class does not compile.
     */
    public static final int RES_7F0F0323;
    public static final int RES_7F0F0324;
    public static final int RES_7F0F0325;
    public static final int RES_7F0F0326;
    public static final int RES_7F0F0327;
    public static final int RES_7F0F0328;
    public static final int RES_7F0F0329;
    public static final int RES_7F0F032A;
    public static final int RES_7F0F032E;
    public static final int RES_7F0F0337;
    public static final int RES_7F0F0338;
    public static final int RES_7F0F033A;
    public static final int RES_7F0F033C;
    public static final int RES_7F0F033F;
    public static final int RES_7F0F0342;
    public static final int RES_7F0F0343;
    public static final int RES_7F0F0344;
    public static final int RES_7F0F0345;
    public static final int RES_7F0F0346;
    public static final int RES_7F0F034B;
    public static final int RES_7F0F034C;
    public static final int RES_7F0F034D;
    public static final int RES_7F0F034E;
    public static final int RES_7F0F034F;
    public static final int RES_7F0F0350;
    public static final int RES_7F0F0354;
    /**
     * Out of numeric order in this list; 0x7F0F005D = 2131689565 sits far below its neighbours.
     */
    public static final int RES_7F0F005D;
    public static final int RES_7F0F030A;
    public static final int RES_7F0F030B;
    public static final int RES_7F0F030C;
    public static final int RES_7F0F030D;
    public static final int RES_7F0F030E;
    public static final int RES_7F0F030F;
    public static final int RES_7F0F0310;
    public static final int RES_7F0F0311;
    public static final int RES_7F0F0312;
    public static final int RES_7F0F0313;
    public static final int RES_7F0F0314;
    public static final int RES_7F0F0315;
    public static final int RES_7F0F0316;
    public static final int RES_7F0F0317;
    public static final int RES_7F0F0318;
    public static final int RES_7F0F0319;
    public static final int RES_7F0F031A;
    public static final int RES_7F0F031B;
    public static final int RES_7F0F031C;
    public static final int RES_7F0F031D;
    public static final int RES_7F0F031E;
    public static final int RES_7F0F031F;
    public static final int RES_7F0F0320;
    public static final int RES_7F0F0321;
    public static final int RES_7F0F0322;
    public static final int RES_7F0F0381;
    public static final int RES_7F0F0382;
    public static final int RES_7F0F0383;
    public static final int RES_7F0F0385;
    public static final int RES_7F0F0386;
    public static final int RES_7F0F0396;
    public static final int RES_7F0F0397;
    public static final int RES_7F0F0398;
    public static final int RES_7F0F03A0;
    public static final int RES_7F0F03A7;
    public static final int RES_7F0F03A8;
    public static final int RES_7F0F03AA;
    public static final int RES_7F0F03AB;
    public static final int RES_7F0F03AC;
    public static final int RES_7F0F03AD;
    public static final int RES_7F0F03AE;
    public static final int RES_7F0F03AF;
    public static final int RES_7F0F03B0;
    public static final int RES_7F0F03B1;
    public static final int RES_7F0F03B2;
    public static final int RES_7F0F03B3;
    public static final int RES_7F0F03B4;
    public static final int RES_7F0F03B5;
    public static final int RES_7F0F03B6;
    public static final int RES_7F0F03B7;
    public static final int RES_7F0F03BB;
    /**
     * From here the declarations alternate between two numeric runs; declaration order has no
     * effect on any value.
     */
    public static final int RES_7F0F0355;
    public static final int RES_7F0F03BC;
    public static final int RES_7F0F0356;
    public static final int RES_7F0F03BD;
    public static final int RES_7F0F0357;
    public static final int RES_7F0F03C6;
    public static final int RES_7F0F0358;
    public static final int RES_7F0F03C9;
    public static final int RES_7F0F0359;
    public static final int RES_7F0F03CB;
    public static final int RES_7F0F035A;
    public static final int RES_7F0F03CC;
    public static final int RES_7F0F035C;
    public static final int RES_7F0F03D0;
    public static final int RES_7F0F035D;
    public static final int RES_7F0F03D1;
    public static final int RES_7F0F035E;
    public static final int RES_7F0F03D2;
    public static final int RES_7F0F0362;
    public static final int RES_7F0F03D3;
    public static final int RES_7F0F0363;
    public static final int RES_7F0F03D4;
    public static final int RES_7F0F0365;
    public static final int RES_7F0F03D5;
    public static final int RES_7F0F0369;
    public static final int RES_7F0F03D6;
    public static final int RES_7F0F036A;
    public static final int RES_7F0F03D7;
    public static final int RES_7F0F036B;
    public static final int RES_7F0F03DF;
    public static final int RES_7F0F036C;
    public static final int RES_7F0F03E0;
    public static final int RES_7F0F036D;
    public static final int RES_7F0F036E;
    public static final int RES_7F0F036F;
    public static final int RES_7F0F0376;
    public static final int RES_7F0F0379;
    public static final int RES_7F0F037A;
    public static final int RES_7F0F037B;
    public static final int RES_7F0F037C;
    public static final int RES_7F0F037D;
    public static final int RES_7F0F037E;

    static {
        // Each value is the hex in its field's name read as an integer, e.g. 0x7F0F0323 =
        // 2131690275. Keep name and value in step when adding an entry.
        RES_7F0F0323 = 2131690275;
        RES_7F0F0324 = 2131690276;
        RES_7F0F0325 = 2131690277;
        RES_7F0F0326 = 2131690278;
        RES_7F0F0327 = 2131690279;
        RES_7F0F0328 = 2131690280;
        RES_7F0F0329 = 2131690281;
        RES_7F0F032A = 2131690282;
        // The numbering has gaps; 0x7F0F032B to 0x7F0F032D, for example, have no field.
        RES_7F0F032E = 2131690286;
        RES_7F0F0337 = 2131690295;
        RES_7F0F0338 = 2131690296;
        RES_7F0F033A = 2131690298;
        RES_7F0F033C = 2131690300;
        RES_7F0F033F = 2131690303;
        RES_7F0F0342 = 2131690306;
        RES_7F0F0343 = 2131690307;
        RES_7F0F0344 = 2131690308;
        RES_7F0F0345 = 2131690309;
        RES_7F0F0346 = 2131690310;
        RES_7F0F034B = 2131690315;
        RES_7F0F034C = 2131690316;
        RES_7F0F034D = 2131690317;
        RES_7F0F034E = 2131690318;
        RES_7F0F034F = 2131690319;
        RES_7F0F0350 = 2131690320;
        RES_7F0F0354 = 2131690324;
        RES_7F0F0381 = 2131690369;
        RES_7F0F0382 = 2131690370;
        RES_7F0F0383 = 2131690371;
        RES_7F0F0385 = 2131690373;
        RES_7F0F0386 = 2131690374;
        RES_7F0F0396 = 2131690390;
        RES_7F0F0397 = 2131690391;
        RES_7F0F0398 = 2131690392;
        RES_7F0F03A0 = 2131690400;
        RES_7F0F03A7 = 2131690407;
        RES_7F0F03A8 = 2131690408;
        RES_7F0F03AA = 2131690410;
        RES_7F0F03AB = 2131690411;
        RES_7F0F03AC = 2131690412;
        RES_7F0F03AD = 2131690413;
        RES_7F0F03AE = 2131690414;
        RES_7F0F03AF = 2131690415;
        RES_7F0F03B0 = 2131690416;
        RES_7F0F03B1 = 2131690417;
        RES_7F0F03B2 = 2131690418;
        RES_7F0F03B3 = 2131690419;
        RES_7F0F03B4 = 2131690420;
        RES_7F0F03B5 = 2131690421;
        RES_7F0F03B6 = 2131690422;
        RES_7F0F03B7 = 2131690423;
        RES_7F0F03BB = 2131690427;
        // Assignment order differs from declaration order; Java only requires each blank final to
        // be set once before the block ends.
        RES_7F0F005D = 2131689565;
        RES_7F0F0355 = 2131690325;
        RES_7F0F03BC = 2131690428;
        RES_7F0F030A = 2131690250;
        RES_7F0F0356 = 2131690326;
        RES_7F0F03BD = 2131690429;
        RES_7F0F030B = 2131690251;
        RES_7F0F0357 = 2131690327;
        RES_7F0F03C6 = 2131690438;
        RES_7F0F030C = 2131690252;
        RES_7F0F0358 = 2131690328;
        RES_7F0F03C9 = 2131690441;
        RES_7F0F030D = 2131690253;
        RES_7F0F0359 = 2131690329;
        RES_7F0F03CB = 2131690443;
        RES_7F0F030E = 2131690254;
        RES_7F0F035A = 2131690330;
        RES_7F0F03CC = 2131690444;
        RES_7F0F030F = 2131690255;
        RES_7F0F035C = 2131690332;
        RES_7F0F03D0 = 2131690448;
        RES_7F0F0310 = 2131690256;
        RES_7F0F035D = 2131690333;
        RES_7F0F03D1 = 2131690449;
        RES_7F0F0311 = 2131690257;
        RES_7F0F035E = 2131690334;
        RES_7F0F03D2 = 2131690450;
        RES_7F0F0312 = 2131690258;
        RES_7F0F0362 = 2131690338;
        RES_7F0F03D3 = 2131690451;
        RES_7F0F0313 = 2131690259;
        RES_7F0F0363 = 2131690339;
        RES_7F0F03D4 = 2131690452;
        RES_7F0F0314 = 2131690260;
        RES_7F0F0365 = 2131690341;
        RES_7F0F03D5 = 2131690453;
        RES_7F0F0315 = 2131690261;
        RES_7F0F0369 = 2131690345;
        RES_7F0F03D6 = 2131690454;
        RES_7F0F0316 = 2131690262;
        RES_7F0F036A = 2131690346;
        RES_7F0F03D7 = 2131690455;
        RES_7F0F0317 = 2131690263;
        RES_7F0F036B = 2131690347;
        RES_7F0F03DF = 2131690463;
        RES_7F0F0318 = 2131690264;
        RES_7F0F036C = 2131690348;
        RES_7F0F03E0 = 2131690464;
        RES_7F0F0319 = 2131690265;
        RES_7F0F036D = 2131690349;
        RES_7F0F031A = 2131690266;
        RES_7F0F036E = 2131690350;
        RES_7F0F031B = 2131690267;
        RES_7F0F036F = 2131690351;
        RES_7F0F031C = 2131690268;
        RES_7F0F0376 = 2131690358;
        RES_7F0F031D = 2131690269;
        RES_7F0F0379 = 2131690361;
        RES_7F0F031E = 2131690270;
        RES_7F0F037A = 2131690362;
        RES_7F0F031F = 2131690271;
        RES_7F0F037B = 2131690363;
        RES_7F0F0320 = 2131690272;
        RES_7F0F037C = 2131690364;
        RES_7F0F0321 = 2131690273;
        RES_7F0F037D = 2131690365;
        RES_7F0F0322 = 2131690274;
        RES_7F0F037E = 2131690366;
    }
    public static final int networkUnavailable = R.string.networkUnavailable;
}
