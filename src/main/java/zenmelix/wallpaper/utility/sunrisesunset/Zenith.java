/*
 * Each constant carries a zenith angle in degrees as a BigDecimal, chosen at construction and read
 * back through degrees().
 */
package zenmelix.wallpaper.utility.sunrisesunset;

import java.math.BigDecimal;

public enum Zenith
{

    ASTRONOMICAL (BigDecimal.valueOf(108)),
    NAUTICAL     (BigDecimal.valueOf(102)),
    CIVIL        (BigDecimal.valueOf(96)),
    OFFICIAL     (BigDecimal.valueOf(90.8333));

    private final BigDecimal degrees;

    private Zenith(BigDecimal degrees)
    {
        this.degrees = degrees;
    }

    public BigDecimal degrees()
    {
        return this.degrees;
    }
}
