/*
 * Holds the single symbol string read from a JSON object's symbol key.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

public class SymbolInfo {
    @SerializedName("symbol")
    private String symbol;

    public String getSymbol() {
        return symbol;
    }
}
