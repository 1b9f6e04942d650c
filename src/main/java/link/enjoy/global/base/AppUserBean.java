package link.enjoy.global.base;

/**
 * The signed-in user: its id and the access token that the game server checks.
 */
public class AppUserBean {
    public String unid;
    public String accessToken;
}
