/*
 * Holds one user-defined VCF filter and decides, for each variant, whether it passes. After
 * construction the caller runs the check method for the filter kind: checkBED, checkGTscenarios,
 * checkDP_GQscenarios or checkCommandsNumeric. That method parses the command strings into shared
 * fields: the BED region arrays, the GT sample and zygosity lists, or numericActions. doFilter
 * then reads those fields for every aVariant. filterScenario selects exact text matching (0) or
 * substring matching (1); any other value selects the numeric, per-sample FORMAT or BED branch. An
 * operator of "exclude" inverts the final answer.
 */
package obsatix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class aFilter {

    String filterName;
    /**
     * Any value other than 0 or 1 sends doFilter to its default branch, which covers numeric,
     * per-sample DP/GQ and BED filters.
     */
    int filterScenario;
    //0 >matchWhole
    //1 >contains
    String filterOperator;                            //"exclude" inverts the result
    /**
     * The constructor strips double quotes from these entries in place, so the Vector the caller
     * passed in is changed as well.
     */
    Vector<String> commands;
    int filterPosInHeader;
    /**
     * Built by checkDP_GQscenarios or checkCommandsNumeric; filterDPGQ picks an entry by filter
     * order, and the numeric INFO branch of doFilter applies all entries.
     */
    numericAction[] numericActions;
    aSample[] samples;
    /**
     * These two lists are parallel, both filled by checkGTscenarios: entry i of GTFilters (HOM or
     * HET) is the zygosity required for the upper-cased sample name at entry i of
     * sampleNamesFromGTFilter.
     */
    LinkedList<String> sampleNamesFromGTFilter, GTFilters;
    /**
     * Index of the GT, DP or GQ key within the colon-separated FORMAT column. parseFormat sets it
     * at the start of each doFilter call, and filterGT and filterDPGQ read it.
     */
    int positionOfFilterInFormatField;
    String filterNameUpperCase;
    /**
     * Region i is chrNamesBED[i] from startPosBED[i] to endPosBED[i]; doFilter tests positions
     * against both ends inclusively.
     */
    String[] chrNamesBED;
    Integer[] startPosBED, endPosBED;

    LinkedList<LinkedList<aVariant>> regionVariantsBED;    // variants collected per BED region, filled in checkBED and doFilter

    /**
     * Byte position and size of the BED file currently being read, used by getProgress; with
     * several BED files they describe the file in progress.
     */
    PositionTrackingInputStream posTrackInputStream;
    /**
     * Set once every BED file has been read, so that getProgress reports 100 without touching the
     * stream.
     */
    boolean atEOF = false;
    long fileLength;

    /**
     * doFilter and parseFormat compare only filterNameUpperCase, so a filter named genotype in any
     * letter case takes the FORMATGT path.
     */
    public aFilter(String filterName, int scenario, String filterOperator, Vector<String> commands, aSample[] samples) {
        this.filterName = filterName;
        this.filterScenario = scenario;
        this.filterOperator = filterOperator;
        this.commands = commands;
        // Removing quotes here lets a value such as "HET" compare equal to the bare word later on.
        for (int i = 0; i < this.commands.size(); i++) {
            this.commands.set(i, this.commands.get(i).replace("\"", ""));
        }
        this.samples = samples;
        if (filterName.toUpperCase().equals("GENOTYPE")) {
            this.filterName = "FORMATGT";
        }

        this.filterNameUpperCase = this.filterName.toUpperCase();

    }

    /**
     * Leaves the filter settings null or zero; only the pattern fields and atEOF receive initial
     * values.
     */
    public aFilter() {

    }

    /**
     * Percentage of the current BED file consumed, computed as the stream's byte position over the
     * file length; for example, 16384 of 65536 bytes gives 25.
     */
    public int getProgress() {
        if (atEOF) {
            return 100;
        }
        long bytesRead = posTrackInputStream.getPosition();
        return (int) ((float) bytesRead / fileLength * 100);
    }

    
    
    /**
     * Finds the first unsigned number in a command. In "DP>=10" it matches 10, and in "AF<0.05" it
     * matches 0.05.
     */
    Pattern pattern_number = Pattern.compile("([1-9]\\d*(\\.\\d*[1-9])?|0\\.\\d*[1-9]+)|\\d+(\\.\\d*[1-9])?");
    /**
     * Matches a run of comparison characters; the first run becomes the operator, for example ">="
     * in "DP>=10".
     */
    Pattern pattern_operator = Pattern.compile("[><=]+");
    /**
     * Matches a diploid genotype: one digit or dot on each side of / or |, for example 0/1 or 1|1.
     */
    Pattern gtPattern = Pattern.compile("[\\d\\.][|/][\\d\\.]");

    public String getFilterOperator() {
        return filterOperator;
    }

    //method to check that the selected file to bed filter is really a BED file
    //a BED file is a tab-delimited text file that usually with bed filename extension.
    public boolean checkBED(JProgressBar progBar) throws FileNotFoundException, IOException {
        // Each command is a BED file path. The rows of all files are merged into one region list,
        // and exact chr/start/end duplicates are dropped across files. A path that isn't a file, a
        // row with fewer than three tab-separated fields, or a non-integer coordinate returns
        // false. regionVariantsBED is replaced with a new list before any file is read.
        String[] tmp;
        String chrt;
        int startt, endt;
        LinkedList<String> chr = new LinkedList<String>();
        LinkedList<Integer> start = new LinkedList<Integer>(), end = new LinkedList<Integer>();
        // Keys are chr, start and end joined by tabs, so rows 1/100/200 and 1/100/2000 stay
        // distinct.
        HashSet<String> seenRegions = new HashSet<String>();
        regionVariantsBED = new LinkedList<LinkedList<aVariant>>();
        BufferedReader br;
        int count = 0;
        for (int i = 0; i < commands.size(); i++) {

            String get = commands.get(i).trim();
            File file = new File(get);

            if (file.isFile()) {
                posTrackInputStream = new PositionTrackingInputStream(new FileInputStream(file));
                br = new BufferedReader(new InputStreamReader(posTrackInputStream), 32768); // 2^15
                // The counter restarts for each file, so progress updates follow that file's own
                // row count.
                count = 0;
                String line;
                fileLength = file.length();

                while ((line = br.readLine()) != null) {
                    // Blank lines are skipped before counting, so they never trigger the format
                    // error below.
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    count++;

                    // The progress bar updates after the 5000th, 10000th, and so on, non-blank row
                    // of the file.
                    if (count % 5000 == 0) {
                        int s = getProgress();
                        progBar.setValue(s);
                        progBar.setString("Reading the BED file... " + s + "%");
                    }

                    tmp = line.split("\t");
                    // Only the first three columns (chrom, start, end) are required; any further
                    // BED columns are ignored.
                    if (tmp.length < 3) {
                        JOptionPane.showMessageDialog(null, "It seems the BED file isn't in the right format", "Error", JOptionPane.ERROR_MESSAGE);
                        br.close();
                        return false;
                    } else {
                        try {
                            chrt = tmp[0].trim();
                            startt = Integer.valueOf(tmp[1].trim());
                            endt = Integer.valueOf(tmp[2].trim());

                            // skip regions that were already read
                            if (seenRegions.add(chrt + "\t" + startt + "\t" + endt)) {
                                // HashSet.add returns false for a key already present, so a
                                // repeated region adds nothing to the four lists and their lengths
                                // stay equal.
                                chr.add(chrt);
                                start.add(startt);
                                end.add(endt);

                                // One empty bucket per unique region; doFilter's BED branch adds
                                // matching variants to it.
                                regionVariantsBED.add(new LinkedList<aVariant>());
                            }
                        } catch (NumberFormatException e) {
                            // A non-integer start or end stops reading and returns false.
                            System.out.println("problem in reading BED file.");
                            br.close();
                            return false;
                        }
                    }
                }
                br.close();
            } else {
                JOptionPane.showMessageDialog(null, "It seems the defined BED file isn't a real file!", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // Marks reading as finished so the final progress value is 100.
        atEOF = true;
        progBar.setValue(getProgress());

        // Index i in these three arrays and in regionVariantsBED describes the same region. The BED
        // branch of doFilter depends on this.
        chrNamesBED = chr.toArray(new String[0]);
        startPosBED = start.toArray(new Integer[0]);
        endPosBED = end.toArray(new Integer[0]);
        return true;
    }

    public String getFilterNameUpperCase() {
        return filterNameUpperCase;
    }

    //Method to parse VCF Formats
    public int parseFormat(aVariant variant) {
        // Returns the position of GT, DP or GQ within this variant's FORMAT string; for example,
        // GT:AD:DP:GQ gives 2 for FORMATDP. Any other filter name gives -1. The variant needs a
        // FORMAT column (index 8). If the key is missing, an error dialog is shown and an
        // exception is thrown, which propagates out of doFilter.
        String[] formats = variant.getFormat().split(":");
        String tmp;
        switch (filterNameUpperCase) {
            case "FORMATGT":
                tmp = "GT";
                break;
            case "FORMATDP":
                tmp = "DP";
                break;
            case "FORMATGQ":
                tmp = "GQ";
                break;
            default:
                tmp = null;
                break;
        }

        if (tmp == null) {
            return -1;
        }

        // The comparison is case-insensitive after trimming, so " gq " also matches GQ.
        for (int i = 0; i < formats.length; i++) {
            String format = formats[i];
            if (format.trim().toUpperCase().equals(tmp)) {
                return i;
            }
        }
        JOptionPane.showMessageDialog(null, filterName + " doesn't exist in the Format field of the VCF file.", "Error", JOptionPane.ERROR_MESSAGE);
        throw new IllegalStateException("VCF format error");
    }

    public String getFilterName() {
        return filterName;
    }

    //check if the genotype scenario is one filter for all the samples like "all=HET" or specific for some sample like "S1=HET"
    public boolean checkGTscenarios() {
        // Builds the parallel sample/zygosity lists from commands such as S1=0/1, ALL=HET or
        // S2=hom; ALL expands to every VCF sample name. A genotype becomes HOM when both alleles
        // are equal and HET otherwise, so 0/1 and 1/2 both mean HET. Returns false when a command
        // doesn't split into two parts on '=', when the value is neither a genotype nor HOM/HET,
        // or when the sample isn't in the VCF.
        boolean detectionFlag = false;
        sampleNamesFromGTFilter = new LinkedList<String>();
        GTFilters = new LinkedList<String>();
        for (int i = 0; i < commands.size(); i++) {
            String sampleGT = commands.get(i).trim();
            String[] elements = sampleGT.replace("\"", "").split("=");
            if (elements.length != 2) {
                return false;
            }
            String CurrentSNFromGTFilter = elements[0].trim().toUpperCase();
            if (samples == null || samples.length == 0) {
                JOptionPane.showMessageDialog(null, "The VCF file doesn't have sample-based information.", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            for (aSample sample : samples) {
                String sampleNameFromVCFFile = sample.getSampleName().trim().toUpperCase();
                String sampleNameTMP;
                // With ALL, sampleNameTMP equals the current VCF sample, so the detection flag is
                // set on the first sample.
                if (CurrentSNFromGTFilter.equals("ALL")) {
                    sampleNameTMP = sampleNameFromVCFFile;
                } else {
                    sampleNameTMP = CurrentSNFromGTFilter;
                }
                if (sampleNameTMP.equals(sampleNameFromVCFFile)) {
                    detectionFlag = true;
                }
                // A sample already listed keeps the zygosity from its first command; for example,
                // S1=HET followed by S1=HOM leaves HET.
                if (!sampleNamesFromGTFilter.contains(sampleNameTMP)) {
                    sampleNamesFromGTFilter.add(sampleNameTMP);
                } else {
                    // keep GTFilters aligned with sampleNamesFromGTFilter
                    continue;
                }

                // The genotype pattern is tried before the HOM/HET words, so a value like 1|1
                // becomes HOM.
                Matcher gtMatcher = gtPattern.matcher(elements[1].trim());
                if (gtMatcher.find()) {
                    String genotype = gtMatcher.group(0);
                    String[] haplotypes = genotype.split("[/|]");
                    if (haplotypes.length != 2) {
                        JOptionPane.showMessageDialog(null, "Just define diploid genotypes in the GT filters.", "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    if (haplotypes[0].equals(haplotypes[1])) {
                        GTFilters.add("HOM");
                    } else {
                        GTFilters.add("HET");
                    }
                } else if (elements[1].trim().toUpperCase().equals("HOM")) {
                    GTFilters.add("HOM");
                } else if (elements[1].trim().toUpperCase().equals("HET")) {
                    GTFilters.add("HET");
                } else {
                    return false;
                }
            }
            // Each command must match at least one VCF sample; otherwise its name is reported and
            // parsing stops with false.
            if (!detectionFlag) {
                JOptionPane.showMessageDialog(null, elements[0].trim() + " not found in the input file samples.", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            detectionFlag = false;   //reseting for the next amount of sampleNameFromVCFFile name
        }

        return true;
    }

    //splits a string on the first occurrence of an operator such as ">=" (one or two characters),
    //so that operators like "==", "<>" and "=" stay distinguishable.
    public String[] splitOnFirst(String str, String c) {

        // Callers pass an operator that pattern_operator found in str. For example,
        // splitOnFirst("S1 >= 20", ">=") finds '>' at index 3, so head is "S1" and the tail starts
        // at index 5, giving "20".
        int idx1;
        int idx2;

        // Find index of the first occurrence of c
        idx1 = str.indexOf(c);
        idx2 = idx1;

        // If c is 2 characters in length, increment
        // the index by 1.
        if (c.length() == 2) {
            idx2++;
        }

        // get the part before the first occurrence of c
        String head = str.substring(0, idx1);

        // get the part after the first occurrence of c
        String tail = str.substring(idx2 + 1);

        return new String[]{
            head.trim(), tail.trim()
        };
    }

    /**
     * Parses per-sample DP/GQ thresholds such as S1>=20 into numericActions, named by sample so
     * doFilter can match them to columns. A command whose left side is ALL replaces any actions
     * gathered so far and ends parsing at once, so later commands are ignored. Returns false when
     * a command has no operator, no number on its right, or names a sample not in the VCF.
     */
    public boolean checkDP_GQscenarios() {
        boolean detectionFlag = false;
        LinkedList<numericAction> actions = new LinkedList<numericAction>();

        for (int i = 0; i < commands.size(); i++) {
            numericAction numericActs = new numericAction();
            String eachsampleDPGQ = commands.get(i);
            Matcher matcher2 = pattern_operator.matcher(eachsampleDPGQ);

            if (!matcher2.find()) {
                return false;
            }
            String splitter = matcher2.group(0);
            String[] elements = splitOnFirst(eachsampleDPGQ.replace("\"", ""), splitter);
            //check whether the value part contains a number
            Matcher matcher1 = pattern_number.matcher(elements[1].trim());
            if (!matcher1.find()) {
                System.out.println("couldn't find numbers in the filter");
                return false;
            }
            if (elements[0].trim().toUpperCase().equals("ALL")) {
                numericActs.setNumericActionName("ALL");
                numericActs.setAction(splitter);
                numericActs.setNumber(Double.valueOf(matcher1.group(0)));
                actions = new LinkedList<numericAction>();
                actions.add(numericActs);
                numericActions = actions.toArray(new numericAction[0]);
                return true;
            }

            if (samples == null || samples.length == 0) {
                JOptionPane.showMessageDialog(null, "The VCF file doesn't have sample-based information.", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                for (int j = 0; j < samples.length; j++) {
                    String get = samples[j].getSampleName().trim();
                    // Sample names are compared case-insensitively, so s1>=20 selects the sample
                    // S1.
                    if (elements[0].trim().toUpperCase().equals(get.toUpperCase())) {
                        detectionFlag = true;
                    }
                }
            }

            numericActs.setNumericActionName(elements[0].trim());
            numericActs.setAction(splitter);
            numericActs.setNumber(Double.valueOf(matcher1.group(0)));
            actions.add(numericActs);

            if (!detectionFlag) {
                return false;
            }

            detectionFlag = false;   //reseting for the next amount of sampleNameFromVCFFile name
        }

        numericActions = actions.toArray(new numericAction[0]);

        return true;
    }

    /**
     * Parses plain commands such as >0.2 or <=30 into unnamed numericActions for INFO or QUAL
     * values. doFilter applies all of them to each value, so several commands combine with AND. A
     * command without a number or an operator returns false and leaves numericActions unchanged.
     */
    public boolean checkCommandsNumeric() {
        LinkedList<numericAction> actions = new LinkedList<numericAction>();

        for (int i = 0; i < commands.size(); i++) {
            numericAction action = new numericAction();
            String command = commands.get(i);
            Matcher matcher = pattern_number.matcher(command);
            Matcher matcher2 = pattern_operator.matcher(command);
            if (!matcher.find()) {
                return false;
            }

            action.setNumber(Double.valueOf(matcher.group(0)));
            if (!matcher2.find()) {
                return false;
            }
            String operator = matcher2.group(0);
            // Any one- or two-character run is kept, for example "==", which numericAction doesn't
            // recognise and therefore lets every value pass.
            if (!(operator.length() == 1 || operator.length() == 2)) {
                return false;
            }
            action.setAction(operator);
            actions.add(action);

        }
        numericActions = actions.toArray(new numericAction[0]);
        return true;
    }

    //method for those filters that has sample information in FORMAT field.
    public boolean filterGT(aVariant variant, int positionInFormats, int filterOrder) {

        // Reads the GT entry of one sample column (positionInFormats is the VCF column index) and
        // returns true only if its zygosity equals GTFilters[filterOrder]. For example, 0/1 gives
        // HET and 1|1 gives HOM; a value with no genotype pattern leaves an empty string, which
        // never matches.
        String[] wholeLineVariantElements = variant.getValuesBeforeProcess();
        String targetFormatField = wholeLineVariantElements[positionInFormats];
        String[] partsOfTargetFormat = targetFormatField.split(":");
        String targetAnnotation = partsOfTargetFormat[positionOfFilterInFormatField].trim().toUpperCase();
        String genotypePatient = "";

        Matcher gtMatcher = gtPattern.matcher(targetAnnotation);

        if (gtMatcher.find()) {

            String genotype = gtMatcher.group(0);
            String[] haplotypes = genotype.split("[/|]");

            if (haplotypes.length != 2) {
                System.out.println("unknown GT detected. >> " + genotype);
                genotypePatient = "unknown";
            } else if (haplotypes[0].equals(haplotypes[1])) {
                genotypePatient = "HOM";
            } else {
                genotypePatient = "HET";
            }
        }

        return genotypePatient.equals(GTFilters.get(filterOrder));
    }

    /**
     * Compares one sample's DP or GQ value with numericActions[filterOrder]. positionInFormats is
     * the sample's VCF column index, and parseFormat must already have set
     * positionOfFilterInFormatField. For example, with FORMAT GT:DP, sample value 0/1:15 and
     * action >=10, the result is true.
     */
    public boolean filterDPGQ(aVariant variant, int positionInFormats, int filterOrder) {
        //empty or non-numeric values are replaced by the marker value that always passes
        double varFormatValue;
        String targetAnnotation;
        String[] wholeLineVariantElements = variant.getValuesBeforeProcess();
        String targetFormatField = wholeLineVariantElements[positionInFormats];
        String[] partsOfTargetFormat = targetFormatField.split(":");

        //handling incomplete FORMAT field. Sometimes when we want to give GQ filter for some samples, definition of some samples is not in the line. 
        //in mentioned situation we should use index of last element of FORMAT instead of positionOfFilterInFormatField.
        if ((partsOfTargetFormat.length - 1) < positionOfFilterInFormatField) {
            targetAnnotation = partsOfTargetFormat[partsOfTargetFormat.length - 1].trim();
        } else {
            targetAnnotation = partsOfTargetFormat[positionOfFilterInFormatField].trim();
        }

        numericAction na = numericActions[filterOrder];

        try {
            if (targetAnnotation.trim().length() == 0) {
                varFormatValue = 0.12345678901234567890d;
            } else {
                varFormatValue = Double.valueOf(targetAnnotation);
            }
        } catch (NumberFormatException e) {
            varFormatValue = 0.12345678901234567890d;
        }

        return na.doCompare(varFormatValue);
    }

    /**
     * Returns whether the variant passes this filter, after any exclude inversion. In scenarios 0
     * and 1, an INFO key the variant lacks passes at once, even for exclude filters. The matching
     * check method must run first, because the FORMAT, numeric and BED branches read the fields it
     * fills.
     */
    public boolean doFilter(aVariant input) throws Exception {

        LinkedList<String> targetValue;
        LinkedList<Double> variantValue;
        boolean out = false;
        boolean nullpass = false;
        String command, value;
        int posSampleInVCF = 0;
        int posSampleInVCFrecord = 0;
        int posVar;

        //no need to parse Format if there is no filter on format
        if ((filterNameUpperCase.equals("FORMATGT") || filterNameUpperCase.equals("FORMATDP") || filterNameUpperCase.equals("FORMATGQ"))) {
            positionOfFilterInFormatField = parseFormat(input);
        }

        switch (filterScenario) {
            case 0:

                if (filterNameUpperCase.equals("FORMATGT")) {

                    // Every listed sample must match (AND): out starts true, and the first
                    // mismatch stops both loops.
                    out = true;
                    String sampleNameFromVCF;
                    for (int i = 0; i < sampleNamesFromGTFilter.size(); i++) {
                        String SampleNameFromFilterOrder = sampleNamesFromGTFilter.get(i);
                        for (int j = 0; j < samples.length; j++) {
                            sampleNameFromVCF = samples[j].getSampleName();
                            if (SampleNameFromFilterOrder.toUpperCase().equals(sampleNameFromVCF.toUpperCase())) {
                                // Adding 9 skips the eight fixed VCF columns and FORMAT, so sample
                                // j sits at column index j+9.
                                posSampleInVCF = j + 9;
                                if (!filterGT(input, posSampleInVCF, i)) {
                                    out = false;
                                    break;
                                }
                            }
                        }
                        if (!out) {
                            break;
                        }
                    }
                } else {
                    //with searchForInfo, from a vcf line we can collect desired annotation.
                    //for example when we want to check Freq >0.2, we should find 'Freq' in INFO and then grab its value.
                    targetValue = input.searchForInfo(filterName.toUpperCase());
                    if (targetValue == null) {
                        // An absent INFO key returns true here, before the exclude inversion at
                        // the end is reached.
                        nullpass = true;
                        return true;
                    }

                    ForLabel:
                    for (int i = 0; i < commands.size(); i++) {
                        command = commands.get(i).toUpperCase();
                        for (int j = 0; j < targetValue.size(); j++) {
                            value = targetValue.get(j).toUpperCase();
                            if (value.equals(command)) {
                                out = true;
                                break ForLabel;
                            }
                        }
                    }
                }

                break;
            case 1:
                // Substring match, case-insensitive: for example, command MISSENSE passes a value
                // of missense_variant. An absent key passes, as in scenario 0.
                targetValue = input.searchForInfo(filterName.toUpperCase());
                if (targetValue == null) {
                    nullpass = true;
                    return true;
                }


                // Any command contained in any value sets out; the break leaves only the value
                // loop, and out stays true.
                for (int i = 0; i < commands.size(); i++) {
                    command = commands.get(i).toUpperCase();
                    for (int j = 0; j < targetValue.size(); j++) {
                        value = targetValue.get(j).toUpperCase();
                        if (value.contains(command)) {
                            out = true;
                            break;
                        }
                    }
                }
                break;

            default:
                if (filterNameUpperCase.equals("FORMATGQ") || filterNameUpperCase.equals("FORMATDP")) {
                    // Starts true and is cleared by the first sample that fails any of the
                    // actions.
                    out = true;
                    // Every action whose name matches a sample must pass (AND). An action named
                    // ALL is checked on every sample.
                    for (int i = 0; i < numericActions.length; i++) {
                        String SampleNameFromFilterOrder = numericActions[i].getNumericActionName();

                        for (int j = 0; j < samples.length; j++) {
                            String sampleFromVCF = samples[j].getSampleName();
                            if (SampleNameFromFilterOrder.toUpperCase().equals("ALL") || SampleNameFromFilterOrder.toUpperCase().equals(sampleFromVCF.toUpperCase())) {
                                posSampleInVCFrecord = j + 9;
                                if (!filterDPGQ(input, posSampleInVCFrecord, i)) {
                                    out = false;
                                    break;
                                }
                            }
                        }
                        if (!out) {
                            break;
                        }
                    }

                } else {
                    //when we are filtering BED file, we send all the lines in input VCF file to here
                    if (filterNameUpperCase.equals("BED")) {
                        inner:
                        for (int i = 0; i < chrNamesBED.length; i++) {
                            // Chromosomes are compared lower-cased with every "chr" removed, so
                            // chr1, Chr1 and 1 all match.
                            String chrBed = chrNamesBED[i].toLowerCase().replace("chr", "");
                            String chrVar = input.getChr().trim().toLowerCase().replace("chr", "");

                            if (chrBed.equals(chrVar)) {
                                // POS must parse as an integer, or the NumberFormatException
                                // leaves doFilter. Both ends are inclusive, so region 100-200
                                // accepts positions 100 and 200.
                                posVar = Integer.valueOf(input.getPos());
                                if (posVar >= startPosBED[i] && posVar <= endPosBED[i]) {

                                    // The variant is recorded only under the first matching
                                    // region, because the loop stops there.
                                    regionVariantsBED.get(i).add(input);
                                    out = true;
                                    break inner;
                                }
                            }
                        }
                    } else {

                        // Numeric INFO or QUAL filter: each value of the key becomes a double. An
                        // absent key yields the marker value, and a parse failure appends the
                        // marker after the values already parsed; for example, 0.1,XXX,0.3 yields
                        // 0.1 and the marker.
                        variantValue = new LinkedList<Double>();
                        try {
                            targetValue = input.searchForInfo(filterName.toUpperCase());
                            if (targetValue == null) {
                                variantValue.add(0.12345678901234567890d);
                            } else {
                                for (int i = 0; i < targetValue.size(); i++) {
                                    String get = targetValue.get(i);
                                    variantValue.add(Double.valueOf(get));
                                }
                            }
                        } catch (NumberFormatException e) {
                            //Usually here error occurs when there is something in the place of a number. so we need to add something instead of it
                            //because for example Meta_displacement annotation which usually exists in VCF file might has 'XXX' value so it can't be treated like other numeric values.
                            variantValue.add(0.12345678901234567890d);
                        }

                        boolean flagOutNumericVar;
                        for (int j = 0; j < variantValue.size(); j++) {
                            Double get = variantValue.get(j);
                            flagOutNumericVar = true;
                            // A value passes only if every action accepts it (AND across
                            // commands); for example, value 0.3 passes both >0.1 and <0.5.
                            for (int i = 0; i < numericActions.length; i++) {
                                numericAction act = numericActions[i];
                                out = act.doCompare(get);
                                if (!out) {
                                    flagOutNumericVar = false;
                                    break;
                                }
                            }
                            out = flagOutNumericVar;
                            // One value passing is enough (OR), as with the text filters.
                            if (out) {
                                break;
                            }
                        }
                    }
                }
                break;
        }

        if (nullpass) {
            return true;
        }
        // Exclude flips the result in both directions; any other operator text leaves the result
        // as computed.
        if (filterOperator.trim().toLowerCase().equals("exclude") && out) {
            out = false;
        } else if (filterOperator.trim().toLowerCase().equals("exclude") && !out) {
            out = true;
        }
        return out;
    }

    /**
     * Returns the list itself, so bucket i holds the variants doFilter placed in region i.
     */
    public LinkedList<LinkedList<aVariant>> getRegionVariantsBED() {
        return regionVariantsBED;
    }

    public String[] getChrNamesBED() {
        return chrNamesBED;
    }

    public Integer[] getStartPosBED() {
        return startPosBED;
    }

    public Integer[] getEndPosBED() {
        return endPosBED;
    }
}
