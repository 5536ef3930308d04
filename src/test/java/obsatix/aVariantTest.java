/*
 * Tests aVariant parsing of INFO fields, the QUAL column and per-sample FORMAT values.
 * searchForInfo answers with a list of values or null, and searchForFormat answers with a string
 * or "NA".
 */
package obsatix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class aVariantTest {

    /**
     * The second name has surrounding spaces, yet "S2" below still finds it.
     */
    static final aSample[] SAMPLES = {new aSample("S1"), new aSample(" S2 ")};

    @Test
    void parsesInfoValuesFlagsAndQual() throws Exception {
        // Covers a padded value, a two-value list, a bare flag and a value that contains "=".
        aVariant v = new aVariant("1\t100\t.\tA\tG\t50\t.\tDP= 12 ;Func=exonic,splicing;SOMATIC;X=a=b\tGT:DP\t0/1:12\t1/1");
        assertEquals(List.of("12"), v.searchForInfo("DP"));
        assertEquals(List.of("exonic", "splicing"), v.searchForInfo("FUNC"));
        // A bare flag gives a one-element list holding the empty string. "X=a=b" and an absent key
        // both give null.
        assertEquals(List.of(""), v.searchForInfo("SOMATIC"));
        assertNull(v.searchForInfo("X"));
        assertNull(v.searchForInfo("AF"));
        assertEquals(List.of("50"), v.searchForInfo("QUAL"));
        assertTrue(v.isTrueVCFVariant());
    }

    @Test
    void searchForFormatGivesNaWhenFieldSampleOrValueIsAbsent() throws Exception {
        aVariant v = new aVariant("1\t100\t.\tA\tG\t50\t.\tDP=12\tGT:DP\t0/1:12\t1/1");
        // Sample and field names match regardless of case. A sample with only GT, an absent field
        // or an unknown sample each gives "NA".
        assertEquals("12", v.searchForFormat("s1%dp", SAMPLES));
        assertEquals("1/1", v.searchForFormat("S2%GT", SAMPLES));
        assertEquals("NA", v.searchForFormat("S2%DP", SAMPLES));
        assertEquals("NA", v.searchForFormat("S1%GQ", SAMPLES));
        assertEquals("NA", v.searchForFormat("S9%DP", SAMPLES));
    }
}
