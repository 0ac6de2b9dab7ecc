/*
 * Sends 10000 PUT requests to one fixed TSS, one every half second. Each request targets a new
 * transaction path and reuses the same JSON body.
 */
package com.velnoren.sdk;

import java.util.UUID;

public class Main {
    public static void main(String[] args) throws Exception {
        VelnorenHttpClient costFlowHttpClient = new VelnorenHttpClient(
                "YOUR_API_KEY",
                "YOUR_API_SECRET",
                "https://kassensichv.velnoren.dev/api/v1"
        );

        byte[] putTssbody = "{\"state\":\"ACTIVE\",\"client_id\":\"5ee5d996-ac2a-4b29-a2c0-2e978a764f9e\"}".getBytes();
        int i=0;
        while (i<10000) {
            // A fresh random UUID per request gives each PUT its own transaction id.
            costFlowHttpClient.request("PUT", new StringBuilder().append("/tss/24f6cf3e-26d0-41cd-ada3-856e25c2f43d/tx/").append(UUID.randomUUID().toString()).toString(), putTssbody);
            Thread.sleep(500);
            i++;
        }
    }
}
