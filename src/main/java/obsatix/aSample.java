/*
 * Holds one VCF sample name, trimmed so comparisons ignore surrounding spaces.
 */
package obsatix;

public class aSample {
     String sampleName;
    
    public aSample(String SampleName){
       this.sampleName = SampleName.trim();
    }
    
    public String getSampleName(){
        return sampleName;
    }
}
