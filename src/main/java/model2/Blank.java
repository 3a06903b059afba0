package model2;

/** One side of a Group2 sample: the money flow of its period, read by the DDX, DDY and DDZ charts. */
public final class Blank {
}
