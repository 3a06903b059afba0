// Plain stand-in for the social SDK's mini-program launch request (not served by any registry): the
// program's original id (userName), its page path and its type (0 release, 1 test, 2 preview).
package miniprogram;

public class MiniProgramRequest {
    public String userName;
    public String path;
    public int miniProgramType;
}
