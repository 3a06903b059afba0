package app.stat.taf;

/** One xua the statistics rows were recorded under: its hash, which the rows keep, and its text. */
final class Request {
    final int hash;
    final String xua;

    Request(int hash, String xua) {
        this.hash = hash;
        this.xua = xua;
    }
}
