// Plain stand-in for the social SDK's customer-service chat request (not served by any registry): the company id
// and the chat's url.
package openmodel;

public class CustomerServiceRequest {
    public String corpId;
    public String url;
}
