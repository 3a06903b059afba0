package app.stat.taf;

/**
 * One XUA row of the statistics database: the hash the statistics rows are stored under and the
 * XUA text they are uploaded with.
 */
final class Request {
    final int hash;
    final String xua;

    Request(int hash, String xua) {
        this.hash = hash;
        this.xua = xua;
    }
}
