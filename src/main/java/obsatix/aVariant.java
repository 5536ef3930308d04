/*
 * Wraps one tab-split VCF data line and exposes its fixed columns by index. When the line has at
 * least eight columns, the constructor parses INFO into parallel key and value lists, which
 * searchForInfo reads; shorter lines leave those lists null. searchForFormat finds one sample's
 * FORMAT value by tag.
 */
package obsatix;

import java.util.Arrays;
import java.util.LinkedList;

public class aVariant {

    //order of elements: CHROM POS	ID	REF	ALT	QUAL	FILTER	INFO	FORMAT stuff
    String[] Values;
    String wholeLine;

    public String getWholeLine() {
        return wholeLine;
    }
    /**
     * Raw tab-split columns; the getters read fixed indices, and sample columns start at index 9.
     */
    String[] valuesBeforeProcess;
    /**
     * infoParams[i] is the INFO key whose values are infoValues[i]; parseInfo adds to both in the
     * same order.
     */
    LinkedList<String> infoParams;
    LinkedList<LinkedList<String>> infoValues;

    public aVariant(String line) throws Exception {
        this.wholeLine = line;
        valuesBeforeProcess = line.split("\t");
        if (isTrueVCFVariant()) {
            parseInfo();
        }
    }

    public boolean isTrueVCFVariant() {
        // Eight columns reach INFO; getFormat and searchForFormat additionally need a ninth,
        // FORMAT.
        return valuesBeforeProcess.length >= 8;
    }

    public String getChr() {
        return valuesBeforeProcess[0].trim();
    }

    public String getPos() {
        return valuesBeforeProcess[1].trim();
    }

    public String getID() {
        return valuesBeforeProcess[2].trim();
    }

    public String getRef() {
        return valuesBeforeProcess[3].trim();
    }

    public String getAlt() {
        return valuesBeforeProcess[4].trim();
    }

    public LinkedList<String> getQual() {
        // QUAL is wrapped in a one-element list so that searchForInfo can return it like an INFO
        // key.
        return new LinkedList<String>(Arrays.asList(valuesBeforeProcess[5].trim()));
    }

    public String getFilter() {
        return valuesBeforeProcess[6].trim();
    }

    public String getInfo() {
        return valuesBeforeProcess[7].trim();
    }

    public String getFormat() {
        return valuesBeforeProcess[8].trim();
    }

    //method to search for format tags.
    //it accepts an input as SampleName%ANNOT
    public String searchForFormat(String input, aSample[] samplesList) {
        // Input is SampleName%TAG, for example S1%DP, compared case-insensitively. Returns "NA"
        // when the tag is absent from FORMAT, the sample is unknown, or the sample column has
        // fewer entries than the tag index. Neither loop breaks, so a repeated tag or sample name
        // resolves to its last occurrence.
        String[] formats = this.getFormat().split(":");
        String[] inputDigests = input.split("%");
        String sampleName = inputDigests[0].toUpperCase();
        String formatAnnot = inputDigests[1].toUpperCase();
        int posFormat = -1, posSampleInVCF = -1;

        for (int i = 0; i < formats.length; i++) {
            String format = formats[i];
            if (format.trim().toUpperCase().equals(formatAnnot)) {
                posFormat = i;
            }
        }

        if (posFormat == -1) {
            return "NA";
        }

        for (int i = 0; i < samplesList.length; i++) {
            aSample get = samplesList[i];
            if (get.getSampleName().toUpperCase().equals(sampleName)) {
                posSampleInVCF = i + 9;       //samples position in VCF file is 10th column so their index would be >= 9.
            }
        }

        if (posSampleInVCF == -1) {
            return "NA";
        }

        String[] wholeLineVariantElements = this.getValuesBeforeProcess();
        String targetFormatField = wholeLineVariantElements[posSampleInVCF];
        String[] partsOfTargetFormat = targetFormatField.split(":");
        if ((partsOfTargetFormat.length - 1) < posFormat) {
            return "NA";
        }

        String targetAnnotation = partsOfTargetFormat[posFormat].trim();

        return targetAnnotation;
    }

    public void parseInfo() throws Exception {        
        // Splits INFO on ';' and each item on '='. key=v1,v2 stores the values untrimmed, key=v
        // stores the trimmed value, and a bare flag such as DB, or AF=, stores an empty string.
        // Items that split into more than two parts are not stored.
        String[] infos = this.getInfo().split(";");
        infoValues = new LinkedList<LinkedList<String>>();
        infoParams = new LinkedList<String>();
        for (int i = 0; i < infos.length; i++) {
            String[] eachInfo = infos[i].split("=");
            if (eachInfo.length == 2) {
                infoParams.add(eachInfo[0].trim());
                String[] valuesStrings = eachInfo[1].split(",");
                if (valuesStrings.length > 1) {
                    LinkedList<String> innerLinkedList = new LinkedList<String>();
                    for (int j = 0; j < valuesStrings.length; j++) {
                        String valuesString = valuesStrings[j];
                        innerLinkedList.add(valuesString);
                    }
                    
                    infoValues.add(innerLinkedList);
                } else {
                    LinkedList<String> innerLinkedList = new LinkedList<String>();
                    innerLinkedList.add(eachInfo[1].trim());
                    infoValues.add(innerLinkedList);
                }
            } //we should consider the new situation in which INFO column has OnlyFlag mechanism. this flag( a string without any value of numeric quantity) will used for flag <-> true filtering
            else if (eachInfo.length == 1) {
                infoParams.add(eachInfo[0].trim());
                LinkedList<String> innerLinkedList = new LinkedList<String>();
                innerLinkedList.add("");
                infoValues.add(innerLinkedList);
            }

        }        
    }

    //method to returns the infoValue to given infoName
    public LinkedList<String> searchForInfo(String filterName) {
        // QUAL is answered from the sixth column before INFO is searched. Keys are upper-cased
        // before comparison, so filterName must already be upper case, as doFilter passes it.
        // Returns the stored list itself, or null when the key is absent.
        String annot;
        if (filterName.equals("QUAL")) {
            return this.getQual();
        }

        for (int i = 0; i < infoParams.size(); i++) {
            annot = infoParams.get(i);
            if (annot.toUpperCase().equals(filterName)) {
                return infoValues.get(i);
            }
        }
        return null;    //return null if the filterName is absent
    }

    public String[] getValuesBeforeProcess() {
        return valuesBeforeProcess;
    }   
}
