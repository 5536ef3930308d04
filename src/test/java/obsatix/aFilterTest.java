/*
 * Unit tests build aFilter objects directly from a name, a scenario number, an operator and a
 * command list for two samples, then call doFilter on variant lines built by variant(). The
 * assertions treat scenario 0 as exact text, 1 as contained text and 2 as numeric. The matching
 * check method is called before doFilter for numeric, genotype, depth/quality and BED filters. The
 * depth/quality test shows that this check is what builds numericActions.
 */
package obsatix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import javax.swing.JProgressBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class aFilterTest {

    /**
     * In the same column order as the two sample fields written by variant().
     */
    static final aSample[] SAMPLES = {new aSample("S1"), new aSample("S2")};

    @TempDir
    File dir;

    static aFilter filter(String name, int scenario, String operator, String... commands) {
        return new aFilter(name, scenario, operator, new Vector<>(List.of(commands)), SAMPLES);
    }

    static aVariant variant(String chr, int pos, String info, String s1, String s2) throws Exception {
        // ID, REF, ALT, QUAL and FILTER are fixed, and the FORMAT is GT:DP:GQ. Only chromosome,
        // position, INFO and the sample fields vary.
        return new aVariant(chr + "\t" + pos + "\t.\tA\tG\t50\t.\t" + info + "\tGT:DP:GQ\t" + s1 + "\t" + s2);
    }

    static boolean passes(aFilter f, String info) throws Exception {
        // Both samples are het with depth 10 and GQ 20, so the result depends only on the INFO
        // text.
        return f.doFilter(variant("1", 1, info, "0/1:10:20", "0/1:10:20"));
    }

    @Test
    void textFiltersMatchAnyValueIgnoringCaseAndExcludeInverts() throws Exception {
        aFilter exact = filter("Func", 0, "include", "EXONIC", "utr3");
        // One matching value in a comma list is enough, and the comparison ignores case.
        assertTrue(passes(exact, "Func=intronic,exonic"));
        assertFalse(passes(exact, "Func=exonic_splicing"));
        // Quotes around a command are dropped, so "\"exonic\"" still matches exonic and the
        // exclude rejects it.
        assertFalse(passes(filter("Func", 0, "exclude", "\"exonic\""), "Func=exonic"));
        aFilter contain = filter("Func", 1, "include", "SPLIC");
        assertTrue(passes(contain, "Func=exonic_splicing"));
        assertFalse(passes(contain, "Func=exonic"));
        // An operator with a capital letter and a trailing space still acts as exclude.
        assertTrue(passes(filter("Func", 1, "Exclude ", "splic"), "Func=exonic"));
    }

    @Test
    void missingAnnotationPasses() throws Exception {
        for (int scenario = 0; scenario < 2; scenario++) {
            // A filter whose annotation is absent passes the variant under both include and
            // exclude.
            assertTrue(passes(filter("Func", scenario, "include", "exonic"), "DP=3"));
            assertTrue(passes(filter("Func", scenario, "exclude", "exonic"), "DP=3"));
        }
        aFilter numeric = filter("AF", 2, "include", ">5");
        assertTrue(numeric.checkCommandsNumeric());
        assertTrue(passes(numeric, "DP=3"));
    }

    @Test
    void numericActionsMustAllPassAndNonNumbersPass() throws Exception {
        aFilter range = filter("AF", 2, "include", ">=0.1", "<0.5");
        assertTrue(range.checkCommandsNumeric());
        // Every action must hold. 0.1 passes both; 0.5 fails <0.5; 0.05 fails >=0.1.
        assertTrue(passes(range, "AF=0.1"));
        assertFalse(passes(range, "AF=0.5"));
        assertFalse(passes(range, "AF=0.05"));
        assertTrue(passes(range, "AF=XXX"));
        // A value that is not a number passes, and the list 0.2,0.9 passes even though 0.9 alone
        // would fail <0.5.
        assertTrue(passes(range, "AF=0.2,0.9"));
        aFilter exclude = filter("AF", 2, "exclude", ">=0.1");
        assertTrue(exclude.checkCommandsNumeric());
        assertTrue(passes(exclude, "AF=0.05"));
        // An operator with no number, a number with no operator, and a run of three operators are
        // all rejected.
        assertFalse(filter("AF", 2, "include", ">=").checkCommandsNumeric());
        assertFalse(filter("AF", 2, "include", "0.5").checkCommandsNumeric());
        assertFalse(filter("AF", 2, "include", ">>>0.5").checkCommandsNumeric());
    }

    @Test
    void genotypeFilterComparesZygosityPerSample() throws Exception {
        aFilter f = filter("genotype", 0, "include", "s1=0|0", "ALL=HET", "S1=HET");
        // The name is matched case-insensitively and stored as FORMATGT.
        assertEquals("FORMATGT", f.getFilterNameUpperCase());
        assertTrue(f.checkGTscenarios());
        assertTrue(f.doFilter(variant("1", 1, "DP=1", "1/1:5:5", "0/1:5:5")));
        assertFalse(f.doFilter(variant("1", 1, "DP=1", "0/1:5:5", "0/1:5:5")));
        assertFalse(f.doFilter(variant("1", 1, "DP=1", "1/1:5:5", "1|1:5:5")));
    }

    @Test
    void depthAndQualityFiltersCheckNamedSamplesOrAll() throws Exception {
        aFilter named = filter("FORMATDP", 2, "include", "S2>=10");
        assertTrue(named.checkDP_GQscenarios());
        // Only S2 is checked. Depth 10 passes even though S1 has 3, and 9 fails even though S1 has
        // 30.
        assertTrue(named.doFilter(variant("1", 1, "DP=1", "0/1:3:5", "0/1:10:5")));
        assertFalse(named.doFilter(variant("1", 1, "DP=1", "0/1:30:5", "0/1:9:5")));
        aFilter all = filter("FORMATGQ", 2, "include", "ALL>20", "S1<1");
        assertTrue(all.checkDP_GQscenarios());
        // Two commands leave one action. S1 has GQ 21 below, which would fail S1<1, yet the
        // variant passes, so only ALL>20 is applied.
        assertEquals(1, all.numericActions.length);
        assertTrue(all.doFilter(variant("1", 1, "DP=1", "0/1:3:21", "0/1:3:99")));
        // GQ 20 fails the strict >20, while "." and a sample with no GQ field both pass.
        assertFalse(all.doFilter(variant("1", 1, "DP=1", "0/1:3:21", "0/1:3:20")));
        assertTrue(all.doFilter(variant("1", 1, "DP=1", "0/1:3:21", "0/1:3:.")));
        assertTrue(all.doFilter(variant("1", 1, "DP=1", "0/1:3:21", "0/1:5,3")));
        assertFalse(filter("FORMATDP", 2, "include", "S9>=10").checkDP_GQscenarios());
        assertFalse(filter("FORMATDP", 2, "include", "S1>=x").checkDP_GQscenarios());
    }

    @Test
    void bedFilterKeepsVariantsInsideRegionsAndGroupsThem() throws Exception {
        File bed = new File(dir, "r.bed");
        // Has a blank line, a duplicate chr1 line and a zero-length X region, and the check still
        // succeeds with two chromosomes.
        Files.writeString(bed.toPath(), "chr1\t100\t200\n\nchr1\t100\t200\nX\t5\t5\n");
        aFilter f = filter("BED", 2, "include", bed.getPath());
        JProgressBar bar = new JProgressBar();
        assertTrue(f.checkBED(bar));
        assertEquals(100, bar.getValue());
        assertEquals(2, f.getChrNamesBED().length);
        // Both ends are inclusive (100 and 200 pass, 201 fails), and "chr" prefixes are ignored on
        // both sides.
        assertTrue(f.doFilter(variant("1", 100, "DP=1", "", "")));
        assertTrue(f.doFilter(variant("chr1", 200, "DP=1", "", "")));
        assertFalse(f.doFilter(variant("1", 201, "DP=1", "", "")));
        assertTrue(f.doFilter(variant("chrX", 5, "DP=1", "", "")));
        // The first region groups both chr1 hits, and the second holds the single X hit.
        assertEquals(2, f.getRegionVariantsBED().get(0).size());
        assertEquals(1, f.getRegionVariantsBED().get(1).size());
        Files.writeString(bed.toPath(), "1\tstart\t200\n");
        assertFalse(f.checkBED(bar));
    }
}
