/*
 * Serializable value that holds an order's result code, transaction number, game name and id, and
 * its resource, and prints them in a JSON-like string.
 */
package app.pay;

import com.obmelin.data.api.to.ResourceTO;

import java.io.Serializable;

public class PayOrder implements Serializable {

    public final String transNo;
    public final int code;
    public final String gameName;
    public final String gameId;
    public final ResourceTO resourceTO;

    public PayOrder(int code, String transNo, String gameName, String gameId, ResourceTO resourceTO) {
        this.code = code;
        this.transNo = transNo;
        this.gameName = gameName;
        this.gameId = gameId;
        this.resourceTO = resourceTO;
    }

    @Override
    public String toString() {
        // The code is quoted as a string, and resourceTO is inserted unquoted through its own
        // toString.
        return "{\"code\":\"" + code +"\", \"transNo\":\"" + transNo +"\", \"gameName\":\"" +
                gameName +"\", \"gameId\":\"" +
                gameId +"\", \"resourceTO\":" +
                resourceTO + '}';
    }

}
