/*
 * Gson model of a held bond, with getters that make its name, mid price and lot count ready for
 * display.
 */
package app.data.bond;

import com.google.gson.annotations.SerializedName;

public class BondPosition {
    @SerializedName("isin")
    private String isin;
    @SerializedName("bond_name")
    private String bondName;
    @SerializedName("position_amount")
    private String positionAmount;
    @SerializedName("midPrice")
    private String midPrice = "";

    public String getBondName() {
        return this.bondName.isEmpty() ? "--" : this.bondName;
    }

    public String getIsin() {
        return this.isin;
    }

    public double getMidPrice() {
        // An empty midPrice, the default when the key is absent, reads as 0.0.
        if (this.midPrice.isEmpty()) {
            return 0.0d;
        }
        return Double.parseDouble(this.midPrice);
    }

    public int getPositionLots() {
        try {
            // Integer division by 100: "2550" gives 25 lots, while "2550.0", null or other
            // non-integer text fails parsing and gives 0.
            return Integer.parseInt(this.positionAmount) / 100;
        } catch (Exception e) {
            return 0;
        }
    }
}
