/*
 * Filters the variant lines of a VCF file through an ordered list of user-defined filters and
 * writes the result, all driven from a fixed-layout Swing window. The three chooser buttons fill
 * annotatedFile, filterOrderFile and outFile. The Let's Filter button starts a worker thread that
 * opens the input through a byte-counting stream and a decompressor chosen by extension. It reads
 * the header with vcfFileHeaderChecker, builds and checks the filters with filterOrderProcess,
 * then streams each variant through the filters in order. Failing variants are dropped or tagged
 * in the FILTER column, and passing ones can also go to tab-delimited files built by
 * makeTSVHeader, writeVarInTSV and writingSameFeatureVariants. The header must be read before the
 * filters are built, because samples is handed to each filter, and resetVariables clears the run
 * state when a run ends or aborts.
 */
package obsatix;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.itadaki.bzip2.BZip2InputStream;
import org.itadaki.bzip2.BZip2OutputStream;

/**
 * One window holds both the controls and the state of a single run; the fields below are shared
 * between the event thread and the worker thread started by the Let's Filter button.
 */
public class Interface extends javax.swing.JFrame {

    /**
     * The input variants file picked in step 2; null until chosen, and null again after
     * resetVariables(1).
     */
    File annotatedFile;
    /**
     * Output path from the save dialog; its name and folder also give the name and folder of the
     * TSV files.
     */
    File outFile;
    /**
     * Folder the two open dialogs start in; only those two dialogs update it, while the save
     * dialog only reads it.
     */
    String lastDirectory;
    /**
     * Line reader over the decompressed input, opened by the worker and handed to
     * vcfFileHeaderChecker, so the header lines it consumes are not seen again by the variant
     * loop.
     */
    BufferedReader reader;
    /**
     * Sits directly on the file stream, beneath any decompressor, so its position counts stored
     * bytes and can be compared with fileLength; Stop closes it to end a blocked read.
     */
    PositionTrackingInputStream posTrackInputStream;

    public Interface() {
        initComponents();
    }

    /**
     * Builds every control at fixed coordinates on pnlMain; the progress bar is not placed here
     * but added when a run starts.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPopupMenu1 = new javax.swing.JPopupMenu();
        menuCopy = new javax.swing.JMenuItem();
        pnlMain = new javax.swing.JPanel();
        btnLetsFilter = new javax.swing.JButton();
        btnOutPutSelection = new javax.swing.JButton();
        btnAnnFileSelection = new javax.swing.JButton();
        btnFilterFileSelection = new javax.swing.JButton();
        scrollTextArea = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();
        lblStep3 = new javax.swing.JLabel();
        lblStep2 = new javax.swing.JLabel();
        chkboxRemoveVariants = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        chkboxMakeTSV = new javax.swing.JCheckBox();
        btnStop = new javax.swing.JButton();
        lblStep1 = new javax.swing.JLabel();

        menuCopy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obsatix/copy.png"))); // NOI18N
        menuCopy.setText("Copy selected text");
        menuCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCopyActionPerformed(evt);
            }
        });
        jPopupMenu1.add(menuCopy);

        // Closing the window exits the JVM, which also ends a running worker thread.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("123VCF");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("Logo.png")));
        // With resizing off, the absolute coordinates below stay valid for the fixed 739 by 593
        // frame.
        setResizable(false);

        pnlMain.setBackground(new java.awt.Color(204, 204, 204));
        // AbsoluteLayout places each component at the x, y, width and height given in its
        // AbsoluteConstraints.
        pnlMain.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btnLetsFilter.setBackground(new java.awt.Color(51, 204, 255));
        btnLetsFilter.setFont(new java.awt.Font("Segoe UI", 1, 24)); // NOI18N
        btnLetsFilter.setText("Let's Filter");
        btnLetsFilter.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnLetsFilter.setContentAreaFilled(false);
        btnLetsFilter.setFocusPainted(false);
        btnLetsFilter.setOpaque(true);
        btnLetsFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLetsFilterActionPerformed(evt);
            }
        });
        pnlMain.add(btnLetsFilter, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, 290, 50));

        btnOutPutSelection.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        btnOutPutSelection.setText("Output VCF file");
        btnOutPutSelection.setFocusPainted(false);
        btnOutPutSelection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOutPutSelectionActionPerformed(evt);
            }
        });
        pnlMain.add(btnOutPutSelection, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 140, 201, 40));

        btnAnnFileSelection.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        btnAnnFileSelection.setText("Input VCF file");
        btnAnnFileSelection.setFocusPainted(false);
        btnAnnFileSelection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAnnFileSelectionActionPerformed(evt);
            }
        });
        pnlMain.add(btnAnnFileSelection, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 80, 200, 40));

        btnFilterFileSelection.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        btnFilterFileSelection.setText("Filteration order file");
        btnFilterFileSelection.setFocusPainted(false);
        btnFilterFileSelection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFilterFileSelectionActionPerformed(evt);
            }
        });
        pnlMain.add(btnFilterFileSelection, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 20, 201, 40));

        // Read-only log of each run; a right-click offers copying the selected part.
        textArea.setEditable(false);
        textArea.setBackground(new java.awt.Color(255, 255, 255));
        textArea.setColumns(20);
        textArea.setFont(new java.awt.Font("Arial", 1, 16)); // NOI18N
        textArea.setForeground(new java.awt.Color(51, 51, 51));
        textArea.setLineWrap(true);
        textArea.setRows(5);
        textArea.setWrapStyleWord(true);
        textArea.setBorder(javax.swing.BorderFactory.createCompoundBorder());
        textArea.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                textAreaMouseReleased(evt);
            }
        });
        scrollTextArea.setViewportView(textArea);

        // The area starts at y 323, leaving the strip from y 285 to 320 for the progress bar added
        // later.
        pnlMain.add(scrollTextArea, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 323, 703, 220));

        lblStep3.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        lblStep3.setForeground(new java.awt.Color(51, 51, 51));
        lblStep3.setText("Step 3:");
        pnlMain.add(lblStep3, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 140, -1, 40));

        lblStep2.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        lblStep2.setForeground(new java.awt.Color(51, 51, 51));
        lblStep2.setText("Step 2:");
        pnlMain.add(lblStep2, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 80, -1, 40));

        chkboxRemoveVariants.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        chkboxRemoveVariants.setForeground(new java.awt.Color(51, 51, 51));
        // Checked by default, so failing variants are left out; unchecked, they are written with
        // the failing filter's name in FILTER.
        chkboxRemoveVariants.setSelected(true);
        chkboxRemoveVariants.setText("Remove filtered variants");
        chkboxRemoveVariants.setToolTipText("If it's unchecked, filtered variants will get tagged at the filter field in the output file.");
        chkboxRemoveVariants.setContentAreaFilled(false);
        pnlMain.add(chkboxRemoveVariants, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 180, -1, 30));

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obsatix/logoBuiltIn.png"))); // NOI18N
        jLabel2.setToolTipText("Check for updates here...");
        jLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabel2MouseClicked(evt);
            }
        });
        pnlMain.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 0, 220, 200));

        jLabel1.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(51, 51, 51));
        jLabel1.setText("v1.0");
        pnlMain.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 170, -1, -1));

        chkboxMakeTSV.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        chkboxMakeTSV.setForeground(new java.awt.Color(51, 51, 51));
        // Checked by default; the worker reads it once, when the variant loop is about to start.
        chkboxMakeTSV.setSelected(true);
        chkboxMakeTSV.setText("Generate tab-delimited files of passed variants");
        chkboxMakeTSV.setToolTipText("TSV files include all passed variants TSV file and same feature variants which will be generated if a BED filter is defined in the filter orders file.");
        chkboxMakeTSV.setContentAreaFilled(false);
        pnlMain.add(chkboxMakeTSV, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 200, -1, 30));

        btnStop.setBackground(new java.awt.Color(204, 204, 204));
        btnStop.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        btnStop.setText("Stop");
        btnStop.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnStop.setContentAreaFilled(false);
        // Disabled until a run starts; the worker enables it once the input is open, and
        // resetVariables disables it again.
        btnStop.setEnabled(false);
        btnStop.setFocusPainted(false);
        btnStop.setOpaque(true);
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });
        pnlMain.add(btnStop, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 240, 60, 30));

        lblStep1.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        lblStep1.setForeground(new java.awt.Color(51, 51, 51));
        lblStep1.setText("Step 1:");
        pnlMain.add(lblStep1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 20, -1, 40));

        // GroupLayout stretches pnlMain over the whole content pane; the same block is rebuilt
        // each time the progress bar is added.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlMain, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        setSize(new java.awt.Dimension(739, 593));
        setLocationRelativeTo(null);
    }

    /**
     * Set only after the variant loop and any same-feature file finish, so the final bar reads 100
     * whatever the stream position; resetVisualContent clears it.
     */
    boolean atEOF = false;
    /**
     * Size of the input as stored on disk, so for compressed input progress follows compressed
     * bytes, not text lines.
     */
    long fileLength;

    /**
     * Percentage of the stored file read so far, computed in float and truncated: 12,500,000 of
     * 50,000,000 bytes gives 0.25 times 100, so 25. The reader and decompressor buffer ahead, so
     * the position can run ahead of the lines handed out. For an empty file 0 over 0 is NaN, which
     * the int cast turns into 0.
     */
    public int getProgress() {
        if (atEOF) {
            return 100;
        } else {
            long bytesRead = posTrackInputStream.getPosition();
            return (int) ((float) bytesRead / fileLength * 100);
        }
    }

    /**
     * Ends a run: re-enables Let's Filter and greys out Stop. Type 1 also forgets all three chosen
     * files, so each must be picked again; any other type keeps them, as when the user declines
     * the many-samples warning.
     */
    public void resetVariables(int type) {
        headerValues = null;
        reader = null;
        btnLetsFilter.setEnabled(true);
        btnStop.setEnabled(false);
        btnStop.setBackground(new Color(204, 204, 204));
        if (type == 1) {
            annotatedFile = null;
            outFile = null;
            filterOrderFile = null;
        }
    }

    /**
     * Clears the log and atEOF and takes the progress bar off the panel. Type 1 puts the bar back
     * at the same place and rebuilds the frame layout, while any other type leaves it off;
     * revalidate and repaint then show the change.
     */
    public void resetVisualContent(int type) {
        pnlMain.remove(progBar);
        textArea.setText("");
        atEOF = false;
        if (type == 1) {
            progBar.setStringPainted(true);
            progBar.setFont(new java.awt.Font("Segoe UI", Font.BOLD, 16));
            pnlMain.add(progBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(16, 285, 690, 35));
            javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlMain, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            );
            layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            );
            setSize(new java.awt.Dimension(739, 593));
            setLocationRelativeTo(null);
        }
        pnlMain.revalidate();
        pnlMain.repaint();
    }

    /**
     * Opens in the last used folder if there is one, and remembers the chosen file's folder for
     * the next open dialog.
     */
    private void btnAnnFileSelectionActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser FC;
        if (lastDirectory == null) {
            FC = new JFileChooser();
        } else {
            FC = new JFileChooser(lastDirectory);
        }
        FC.setMultiSelectionEnabled(false);
        FC.setDialogTitle("Open a VCF file");
        if (FC.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            annotatedFile = FC.getSelectedFile();
            lastDirectory = annotatedFile.getParent();
        }
    }

    /**
     * Every header line in file order; after a good header the last entry is the column line,
     * which later code reads as the last element.
     */
    LinkedList<String> headerVCF;
    /**
     * Header IDs: INFO IDs as written and FORMAT IDs prefixed with FORMAT, so
     * "##FORMAT=<ID=DP,..." yields "FORMATDP", the form filter names are checked against.
     */
    LinkedList<String> listOfAnnotations;

    /**
     * Reads lines while they start with "#", storing each in headerVCF and collecting IDs, and
     * breaks at the column line (a single "#"), so the next readLine returns the first variant.
     * After an error dialog it returns false when the column line has fewer than eight tab fields
     * or the first header line is not a fileformat=VCF line.
     */
    public boolean vcfFileHeaderChecker(BufferedReader inputReader) throws IOException {
        headerVCF = new LinkedList<>();
        listOfAnnotations = new LinkedList<>();
        String line;
        while ((line = inputReader.readLine()) != null && line.startsWith("#")) {
            headerVCF.add(line);
            if (line.startsWith("##")) {
                // 11 is the length of "##INFO=<ID=" and the ID runs to the first comma, so
                // "##INFO=<ID=AF,Number=A" gives "AF". The prefix test ignores case but the ID
                // keeps its own. A line with no comma makes substring throw, which ends the run
                // through the worker's general catch.
                if (line.toUpperCase().startsWith("##INFO=<ID=")) {
                    listOfAnnotations.add(line.substring(11, line.indexOf(",")));
                } else if (line.toUpperCase().startsWith("##FORMAT=<ID=")) {
                    // 13 is the length of "##FORMAT=<ID=", so "##FORMAT=<ID=GT,Number=1" gives
                    // "FORMATGT".
                    listOfAnnotations.add("FORMAT" + line.substring(13, line.indexOf(",")));
                }
            } else {

                //Column header line: collect the sample names
                String[] headerLine = line.split("\t");
                // The eight fields are CHROM through INFO; fewer means the columns cannot match
                // VCF.
                if (headerLine.length < 8) {
                    JOptionPane.showMessageDialog(null, "The input variants file isn't in the standard VCF format.", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                LinkedList<aSample> sampleList = new LinkedList<>();
                // Index 8 is FORMAT, so sample names start at index 9; a line with eight or nine
                // fields gives an empty sample array.
                if (headerLine.length >= 10) {
                    for (int j = 9; j < headerLine.length; j++) {
                        sampleList.add(new aSample(headerLine[j]));
                    }
                }
                // samples is assigned only here, when the column line is reached.
                samples = sampleList.toArray(new aSample[0]);
                break;
            }
        }
        //Correct Header Check
        if (headerVCF.isEmpty() || !headerVCF.get(0).toLowerCase().startsWith("##fileformat=vcf")) {
            JOptionPane.showMessageDialog(null, "It seems that the input variants are not in the standard VCF format.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Writer of whichever TSV file is open: makeTSVHeader replaces it, writeVarInTSV appends to
     * it, and the worker, writingSameFeatureVariants and Stop close it.
     */
    BufferedWriter streamTSV;
    // A final .vcf, .vcf.gz or .vcf.bz2 (any case), dropped from the output name to give the
    // prefix of the output files.
    static final String OUTPUT_VCF_ENDING = "(?i)\\.vcf(\\.gz|\\.bz2)?$";

    /**
     * Creates the TSV file in outFile's folder, then checks that the first nine column names are
     * #CHROM through FORMAT in order, trimmed and in any case, returning false at the first
     * mismatch with the file already open. It then writes a tab-separated header of the seven
     * fixed columns renamed, each INFO ID, and each FORMAT ID per sample, and fills
     * listOfAnnotsForTSV with matching keys.
     */
    public boolean makeTSVHeader(int type) throws FileNotFoundException, IOException {
        //type1= Passed Variants TSV File
        //type2= Same Feature Variants TSV File(s)
        String outTSVname;
        // "out.vcf.gz" gives "out.txt" and "out.txt" gives "out.txt.txt". Type 2 gives
        // "out_SameFeatureVariants.txt".
        String outStem = outFile.getName().replaceAll(OUTPUT_VCF_ENDING, "");
        if (type == 1) {
            outTSVname = outStem + ".txt";
        } else {
            outTSVname = outStem + "_SameFeatureVariants.txt";
        }
        // The path is joined with "/", and the writer uses the platform default charset.
        OutputStream gStream = new FileOutputStream(outFile.getParent() + "/" + outTSVname);
        streamTSV = new BufferedWriter(new OutputStreamWriter(gStream), 32768);
        StringBuilder sb = new StringBuilder(500);
        // The last header line is the column line, so its names are what is checked here.
        String[] headerLine = headerVCF.get(headerVCF.size() - 1).split("\t");
        for (int i = 0; i < headerLine.length; i++) {
            String string = headerLine[i];
            //precontrolling the header product
            if (i == 0 && !string.trim().toUpperCase().equals("#CHROM")) {
                return false;
            }
            if (i == 1 && !string.trim().toUpperCase().equals("POS")) {
                return false;
            }
            if (i == 2 && !string.trim().toUpperCase().equals("ID")) {
                return false;
            }
            if (i == 3 && !string.trim().toUpperCase().equals("REF")) {
                return false;
            }
            if (i == 4 && !string.trim().toUpperCase().equals("ALT")) {
                return false;
            }
            if (i == 5 && !string.trim().toUpperCase().equals("QUAL")) {
                return false;
            }
            if (i == 6 && !string.trim().toUpperCase().equals("FILTER")) {
                return false;
            }
            if (i == 7 && !string.trim().toUpperCase().equals("INFO")) {
                return false;
            }
            if (i == 8 && !string.trim().toUpperCase().equals("FORMAT")) {
                return false;
            }
            //precontrolling the header product
            switch (i) {
                case 0: {
                    sb.append("Chr").append("\t");
                    break;
                }
                case 1: {
                    sb.append("Position").append("\t");
                    break;
                }
                case 2: {
                    sb.append("ID").append("\t");
                    break;
                }
                case 3: {
                    sb.append("REF").append("\t");
                    break;
                }
                case 4: {
                    sb.append("ALT").append("\t");
                    break;
                }
                case 5: {
                    sb.append("QUAL").append("\t");
                    break;
                }
                case 6: {
                    sb.append("FILTER").append("\t");
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // Keys for writeVarInTSV, kept in the same order as the header columns written here.
        listOfAnnotsForTSV = new LinkedList<>();
        //making INFO names
        for (int i = 0; i < listOfAnnotations.size(); i++) {
            String get = listOfAnnotations.get(i);
            if (!get.startsWith("FORMAT")) {
                listOfAnnotsForTSV.add(get);
                sb.append(get).append("\t");
            }
        }
        //making per-sample FORMAT names
        for (int i = 0; i < samples.length; i++) {
            String sampleName = samples[i].getSampleName();
            for (int j = 0; j < listOfAnnotations.size(); j++) {
                String get = listOfAnnotations.get(j);
                if (get.startsWith("FORMAT")) {
                    // Strips the prefix added when the header was read, so "FORMATDP" becomes
                    // "DP".
                    get = get.replace("FORMAT", "");
                    listOfAnnotsForTSV.add(sampleName + "%" + get + "%FORMAT");
                    sb.append(sampleName).append("_").append(get).append("\t");
                }
            }
        }
        // Every column, the last one included, is followed by a tab before the newline.
        sb.append("\n");
        streamTSV.write(sb.toString());
        return true;
    }

    /**
     * Writes one row to streamTSV in the column order makeTSVHeader laid down, so makeTSVHeader
     * must already have run for the current file. Only the first QUAL value is written. It always
     * returns true; write failures surface as IOException.
     */
    public boolean writeVarInTSV(aVariant aVar) throws IOException {
        StringBuilder sb = new StringBuilder(500);
        sb.append(aVar.getChr()).append("\t");
        sb.append(aVar.getPos()).append("\t");
        sb.append(aVar.getID()).append("\t");
        sb.append(aVar.getRef()).append("\t");
        sb.append(aVar.getAlt()).append("\t");
        sb.append(aVar.getQual().get(0)).append("\t");
        sb.append(aVar.getFilter()).append("\t");
        for (int i = 0; i < listOfAnnotsForTSV.size(); i++) {
            String get = listOfAnnotsForTSV.get(i);
            if (!get.endsWith("FORMAT")) {
                // INFO lookup uses the upper-cased ID; a null result is written as NA, a single
                // value as is, and several joined by commas, so ["0.1","0.2"] gives "0.1,0.2".
                LinkedList<String> toWrite = aVar.searchForInfo(get.toUpperCase());
                //No information handling
                if (toWrite == null) {
                    toWrite = new LinkedList<>();
                    toWrite.add("NA");
                }
                if (toWrite.size() == 1) {
                    sb.append(toWrite.get(0)).append("\t");
                } else {
                    for (int j = 0; j < toWrite.size(); j++) {
                        if (j != 0) {
                            sb.append(",");
                        }
                        String get1 = toWrite.get(j);
                        sb.append(get1);
                    }
                    sb.append("\t");
                }
            } else if (get.endsWith("FORMAT")) {
                // "S1%GT%FORMAT" becomes "S1%GT", which searchForFormat resolves against the
                // sample array.
                get = get.replace("%FORMAT", "");
                sb.append(aVar.searchForFormat(get, samples)).append("\t");
            }
        }
        sb.append("\n");
        streamTSV.write(sb.toString());
        return true;
    }

    String[] headerValues;
    /**
     * Filter definitions file from step 1, read by filterOrderProcess.
     */
    File filterOrderFile;
    //Logic Values
    aFilter[] filters;
    /**
     * Sample columns from the header in column order; handed to each filter and used for the
     * per-sample FORMAT columns.
     */
    aSample[] samples;

    /**
     * Requires all three files, then runs the whole job on a new thread. Let's Filter is disabled
     * just before the thread starts, and resetVariables enables it again.
     */
    private void btnLetsFilterActionPerformed(java.awt.event.ActionEvent evt) {
        if (filterOrderFile == null) {
            JOptionPane.showMessageDialog(null, "Select user defined filteration order file and then filter again.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (annotatedFile == null) {
            JOptionPane.showMessageDialog(null, "Select an annotated VCF file and then filter again.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (outFile == null) {
            JOptionPane.showMessageDialog(null, "Specify the output VCF file.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        textArea.setText("");
        remove(progBar);
        repaint();
        revalidate();
        MainThread = new Thread() {
            @Override
            public void run() {
                // Start time for the runtime printed in the log at the end.
                long startTime = System.currentTimeMillis();
                try {
                    fileLength = annotatedFile.length();
                    String InVCFName = annotatedFile.getName();
                    //Input stream
                    posTrackInputStream = new PositionTrackingInputStream(new FileInputStream(annotatedFile));
                    // The extension selects the decompressor. The check ignores case, and any
                    // other name is read as plain text.
                    InputStream contentInputStream = posTrackInputStream;
                    if (InVCFName.toLowerCase().endsWith(".gz")) {
                        contentInputStream = new ConcatGZIPInputStream(posTrackInputStream);
                    } else if (InVCFName.toLowerCase().endsWith(".bz2")) {
                        contentInputStream = new BZip2InputStream(posTrackInputStream, false);
                    } else if (InVCFName.toLowerCase().endsWith(".zip")) {
                        // Only the first entry of a zip archive is read; getNextEntry moves the
                        // stream to that entry's data.
                        ZipInputStream zipInputStream = new ZipInputStream(posTrackInputStream);
                        zipInputStream.getNextEntry();
                        contentInputStream = zipInputStream;
                    }
                    // Decodes the input with the platform default charset.
                    reader = new BufferedReader(new InputStreamReader(contentInputStream), 32768);
                    //Input stream
                    btnStop.setEnabled(true);
                    btnStop.setBackground(new Color(255, 153, 153));
                    progBar.setStringPainted(true);
                    progBar.setFont(new java.awt.Font("Segoe UI", Font.BOLD, 16));
                    pnlMain.add(progBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(16, 285, 690, 35));
                    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
                    getContentPane().setLayout(layout);
                    layout.setHorizontalGroup(
                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(pnlMain, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    );
                    layout.setVerticalGroup(
                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(pnlMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    );
                    setSize(new java.awt.Dimension(739, 593));
                    setLocationRelativeTo(null);
                    //Get the sequence of annotations
                    if (!vcfFileHeaderChecker(reader)) {
                        //Returning from filtration routine
                        reader.close();
                        resetVariables(1);
                        return;
                    }
                    // More than 50 samples with TSV output asks first. Only No aborts, keeping the
                    // chosen files and removing the bar; Yes or closing the dialog carries on.
                    if (samples.length > 50 && chkboxMakeTSV.isSelected()) {
                        int i = JOptionPane.showConfirmDialog(null, "There are " + samples.length + " samples information in the input VCF file.\nYou also enabled 123VCF to make output TSV file. It can really time-consuming. Are you sure?", "Warning", JOptionPane.YES_NO_OPTION);
                        if (i == JOptionPane.NO_OPTION) {
                            reader.close();
                            resetVariables(0);
                            resetVisualContent(0);
                            return;
                        }
                    }
                    //Get the sequence of annotations
                    //Filters Process
                    if (!filterOrderProcess()) {
                        //Returning from filtration routine
                        reader.close();
                        resetVariables(1);
                        return;
                    }
                    //Filters precontrol via annotations
                    for (int i = 0; i < filters.length; i++) {
                        aFilter current = filters[i];
                        if (current.getFilterNameUpperCase().equals("QUAL")) {
                            String lastLineOfHeader = headerVCF.get(headerVCF.size() - 1);
                            String[] elements = lastLineOfHeader.split("\t");
                            if (!elements[5].toUpperCase().trim().equals("QUAL")) {
                                JOptionPane.showMessageDialog(null, current.getFilterName() + ", this annotation doesn't exist in the VCF file fields.\nIt seems that the input file isn't in VCF format.", "Error", JOptionPane.ERROR_MESSAGE);
                                //Returning from filtration routine
                                reader.close();
                                resetVariables(1);
                                return;
                            }
                        } else if (current.getFilterNameUpperCase().equals("BED")) {
                            String lastLineOfHeader = headerVCF.get(headerVCF.size() - 1);
                            String[] elements = lastLineOfHeader.split("\t");
                            if (!elements[1].toUpperCase().trim().equals("POS")) {
                                JOptionPane.showMessageDialog(null, current.getFilterName() + ", this annotation doesn't exist in the VCF file fields.\nIt seems that the input file isn't in VCF format.", "Error", JOptionPane.ERROR_MESSAGE);
                                //Returning from filtration routine
                                reader.close();
                                resetVariables(1);
                                return;
                            }
                        } else if (!listOfAnnotations.contains(current.getFilterName()) && !listOfAnnotations.contains(current.getFilterNameUpperCase())) {
                            JOptionPane.showMessageDialog(null, current.getFilterName() + ", this annotation doesn't exist in the VCF file based on the VCF header.", "Error", JOptionPane.ERROR_MESSAGE);
                            //Returning from filtration routine
                            reader.close();
                            resetVariables(1);
                            return;
                        }
                    }
                    //Filters precontrol via annotations
                    //Filters Process
                    //***Filters Executive***
                    if (progBar.getString().equals("All the processes finished successfully!")) {
                        resetVisualContent(1);
                    } else if (progBar.getString().startsWith("Filtration process")) {
                        resetVisualContent(1);
                    }
                    // Compression follows the output name, ignoring case: .gz gets gzip, .bz2 gets
                    // bzip2, and anything else, such as .vcf or .txt, is written plain.
                    OutputStream outStream;
                    String nameOut = outFile.getName().toLowerCase();
                    outStream = new FileOutputStream(outFile);
                    if (nameOut.endsWith(".gz")) {
                        outStream = new GZIPOutputStream(outStream);
                    } else if (nameOut.endsWith(".bz2")) {
                        outStream = new BZip2OutputStream(outStream);
                    }
                    // try-with-resources closes the writer, and with it any compressor so its
                    // trailer is written, both at the normal end and on the early returns inside.
                    try (BufferedWriter stream = new BufferedWriter(new OutputStreamWriter(outStream), 32768)) {
                        StringBuilder sb = new StringBuilder(500);
                        // The date and time of the run go into both the header tag line and the
                        // log.
                        String DateLog = new SimpleDateFormat("EEE d MMM yyyy").format(Calendar.getInstance().getTime());
                        String TimeLog = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                        // Inserting before the last element keeps the tag among the ## lines and
                        // leaves the column line last, which makeTSVHeader relies on.
                        headerVCF.add(headerVCF.size() - 1, "##Filtered by 123VCF, " + DateLog + ", " + TimeLog);
                        textArea.append(DateLog + ", " + TimeLog + "\n");
                        textArea.append("Input VCF file: " + InVCFName + "\n");
                        // nameOut is lower-cased, so the logged prefix is too.
                        textArea.append("Output files prefix: " + nameOut.replaceAll(OUTPUT_VCF_ENDING, "") + "\n");
                        // Header lines are joined with newlines, and one more newline follows the
                        // column line.
                        for (int i = 0; i < headerVCF.size(); i++) {
                            String head = headerVCF.get(i);
                            if (i == 0) {
                                sb.append(head);
                            } else {
                                sb.append('\n');
                                sb.append(head);
                            }
                        }
                        sb.append('\n');
                        stream.write(sb.toString());
                        sb = new StringBuilder(500);
                        progBar.setString("Filtration process...");
                        textArea.append("\nNumber of filters applied: " + filters.length + "\n");
                        textArea.append("Number of samples included in the input VCF file: " + samples.length);
                        // Read once, so toggling the box during a run has no effect on it.
                        boolean tsv = chkboxMakeTSV.isSelected();
                        //Write the TSV file in-process if it's necessary
                        if (tsv) {
                            boolean flag = makeTSVHeader(1);
                            if (!flag) {
                                JOptionPane.showMessageDialog(null, "A problem in writing TSV file occured.", "Error", JOptionPane.ERROR_MESSAGE);
                                streamTSV.close();
                                reader.close();
                                resetVariables(1);
                                return;
                            }
                        }
                        //Write the TSV file in-process if it's necessary
                        int count = 0;
                        //Number of variants passing each filter
                        int[] statsVars = new int[filters.length];
                        String line;
                        while ((line = reader.readLine()) != null) {
                            count++;
                            //Log
                            if (count % 5000 == 0) {
                                int s = getProgress();
                                progBar.setValue(s);
                                progBar.setString("Filtration process..." + s + "%");
                            }
                            //Log
                            aVariant v = new aVariant(line);
                            //precontrolling if it is a VCF variant
                            if (!v.isTrueVCFVariant()) {
                                JOptionPane.showMessageDialog(null, "A variant found that isn't in the standard VCF format.", "Error", JOptionPane.ERROR_MESSAGE);
                                //Returning from filtration routine
                                if (tsv) {
                                    streamTSV.close();
                                }
                                reader.close();
                                resetVisualContent(0);
                                resetVariables(1);
                                return;
                            }
                            //VCF Filtration Engine
                            aFilter barrierFilter = new aFilter();
                            boolean removeFlag = false;
                            // Filters run in file order, and the first one that rejects the
                            // variant ends the loop.
                            for (int i = 0; i < filters.length; i++) {
                                aFilter currentFilter = filters[i];
                                if (currentFilter.doFilter(v)) {
                                    statsVars[i]++;
                                } else {
                                    removeFlag = true;
                                    barrierFilter = currentFilter;
                                    break;
                                }
                            }
                            // Remove mode writes only passing variants, each to the TSV first and
                            // then to the VCF as the unchanged original line, so its FILTER keeps
                            // the input value.
                            if (chkboxRemoveVariants.isSelected()) {
                                if (removeFlag) {
                                } else {
                                    if (tsv) {
                                        boolean flag = writeVarInTSV(v);
                                        if (!flag) {
                                            JOptionPane.showMessageDialog(null, "A problem in writing TSV file occured.", "Error", JOptionPane.ERROR_MESSAGE);
                                            return;
                                        }
                                    }
                                    sb.append(v.getWholeLine());
                                    sb.append('\n');
                                    stream.write(sb.toString());
                                    sb = new StringBuilder(500);
                                }
                            } else {
                                // Tag mode keeps every variant, rebuilding the line from its
                                // original fields with tabs and rewriting column 6 (FILTER): a
                                // variant failing filter AF gets AF there, and a passing one gets
                                // PASS.
                                if (removeFlag) {
                                    for (int i = 0; i < v.getValuesBeforeProcess().length; i++) {
                                        String value = v.getValuesBeforeProcess()[i];
                                        if (i == 6) {
                                            value = barrierFilter.getFilterName();
                                        }
                                        if (i != 0) {
                                            sb.append('\t');
                                        }
                                        sb.append(value);
                                    }
                                    sb.append('\n');
                                    stream.write(sb.toString());
                                    sb = new StringBuilder(500);
                                } else {
                                    for (int i = 0; i < v.getValuesBeforeProcess().length; i++) {
                                        String value = v.getValuesBeforeProcess()[i];
                                        if (i == 6) {
                                            value = "PASS";
                                        }
                                        if (i != 0) {
                                            sb.append('\t');
                                        }
                                        sb.append(value);
                                    }
                                    sb.append('\n');
                                    stream.write(sb.toString());
                                    sb = new StringBuilder(500);
                                    //Write the TSV file in-process if it's necessary
                                    if (tsv) {
                                        boolean flag = writeVarInTSV(v);
                                        if (!flag) {
                                            JOptionPane.showMessageDialog(null, "A problem in writing TSV file occured.", "Error", JOptionPane.ERROR_MESSAGE);
                                            return;
                                        }
                                    }
                                    //Write the TSV file in-process if it's necessary
                                }
                            }
                            //VCF Filtration Engine
                        }
                        //Same Feature Variants TSV file(s) after file processing
                        if (tsv) {
                            streamTSV.close();
                            progBar.setString("Writing same feature variants file...");
                            writingSameFeatureVariants();
                        }
                        //Same Feature Variants TSV file(s)
                        atEOF = true;
                        progBar.setValue(getProgress());
                        progBar.setString("All the processes finished successfully!");
                        //We exited from the while loop
                        //Write The Summary of Filtration at the text field
                        textArea.append("\n\n####Filter Summary####\nAll Variants: " + count + "\n");
                        //Write The Summary of Filtration at the text field
                        for (int i = 0; i < filters.length; i++) {
                            aFilter filter = filters[i];
                            /*
                            Analyze the stats and writing the results
                             */
                            String VarOrVars = "";
                            // The word is chosen from the pass count and used for both counts on
                            // the line: more than one gives "variants", zero or one "variant".
                            if (statsVars[i] > 1) {
                                VarOrVars = " variants";
                            } else if (statsVars[i] <= 1) {
                                VarOrVars = " variant";
                            }
                            // Filter 1 removed the total minus its passes; each later filter
                            // removed the previous filter's passes minus its own. With 1000
                            // variants and passes of 800 then 650, filter 1 removed 200 and filter
                            // 2 removed 150.
                            if (i == 0) {
                                textArea.append("\n" + (i + 1) + "- " + filter.getFilterName() + ": " + (count - statsVars[i]) + VarOrVars + " filtered out; " + statsVars[i] + VarOrVars + " passed.");
                            } else {
                                textArea.append("\n" + (i + 1) + "- " + filter.getFilterName() + ": " + (statsVars[i - 1] - statsVars[i]) + VarOrVars + " filtered out; " + statsVars[i] + VarOrVars + " passed.");
                            }
                            /*
                            Analyze the stats and writing the results
                             */
                        }
                        reader.close();
                    }
                    //Filtering is done!
                    long end = System.currentTimeMillis();
                    // Milliseconds become seconds, so 12345 ms shows as 12.345.
                    float sec = (end - startTime) / 1000F;
                    textArea.append("\n#####################\n\nTotal runtime: " + sec + " seconds.\n");
                    //Flush all the variables
                    resetVariables(1);
                } catch (IOException ex) {
                    // Read or write failures are logged and shown; any other exception is only
                    // logged. Both paths forget the chosen files.
                    Logger.getLogger(Interface.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(null, "A problem in reading or writing the files occured.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    resetVariables(1);
                } catch (Exception ex) {
                    Logger.getLogger(Interface.class.getName()).log(Level.SEVERE, null, ex);
                    resetVariables(1);
                }
            }
        };
        btnLetsFilter.setEnabled(false);
        MainThread.start();
    }
    /**
     * One bar is reused by every run; besides showing progress, its text tells the next run
     * whether to reset the display.
     */
    JProgressBar progBar = new JProgressBar();

    /**
     * For each include BED filter, opens the same-feature TSV and writes, for every BED region
     * holding two or more variants, a "###chr_start_end###" marker line followed by one row per
     * variant. The three region arrays and mainList share indexes, and regions with zero or one
     * variant are skipped. An exclude BED filter shows a message and returns at once.
     */
    public void writingSameFeatureVariants() throws IOException {
        for (int i = 0; i < filters.length; i++) {
            String fName = filters[i].getFilterNameUpperCase();
            // BED filters are found by their upper-cased name.
            if (fName.equals("BED")) {
                if (filters[i].getFilterOperator().equals("exclude")) {
                    JOptionPane.showMessageDialog(null, "As the operator of BED-based filter is \"exclude\" same feature variants file will not be generated.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                } //This filter operator should be "include"
                else {
                    String[] chrBED = filters[i].getChrNamesBED();
                    Integer[] startBED = filters[i].getStartPosBED();
                    Integer[] endBED = filters[i].getEndPosBED();
                    LinkedList<LinkedList<aVariant>> mainList = filters[i].getRegionVariantsBED();
                    //Write the TSV header
                    makeTSVHeader(2);
                    //Write the TSV header
                    for (int j = 0; j < mainList.size(); j++) {
                        LinkedList<aVariant> get = mainList.get(j);
                        if (get.isEmpty() == false) {
                            if (get.size() != 1) {
                                // A region chr1 from 100 to 200 holding variants at 120 and 150
                                // writes "###chr1_100_200###" and then two rows.
                                streamTSV.write("###" + chrBED[j] + "_" + startBED[j] + "_" + endBED[j] + "###\n");
                                for (int k = 0; k < get.size(); k++) {
                                    aVariant get1 = get.get(k);
                                    writeVarInTSV(get1);
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no BED filter this closes the writer the caller already closed, which has no effect
        // on a closed BufferedWriter.
        streamTSV.close();
    }
    LinkedList<String> listOfAnnotsForTSV;

    /**
     * Reads the filter file line by line, skipping lines that start with "#" and blank lines;
     * every other line must be "name,type,operator==values". Each accepted line becomes an
     * aFilter, kept in file order in filters. The first bad line shows a message and returns
     * false. A missing file logs a line and returns false, and so do zero filters. The finally
     * block closes the reader once it has been opened.
     */
    public boolean filterOrderProcess() throws IOException {
        InputStream contentInputStream;
        BufferedReader filterOrderReader = null;
        try {
            contentInputStream = new FileInputStream(filterOrderFile);
            filterOrderReader = new BufferedReader(new InputStreamReader(contentInputStream), 32768);
            Vector<aFilter> fs = new Vector<>();
            String line;
            while ((line = filterOrderReader.readLine()) != null) {
                if (!line.startsWith("#")) {
                    if (line.trim().length() != 0) {
                        // "X,text_contain,exclude==a,b,a" splits into two sections; an extra "=="
                        // makes three, and an empty value section makes one, since split drops
                        // trailing empty strings.
                        String[] whole = line.split("==");
                        if (whole.length != 2) {
                            JOptionPane.showMessageDialog(null, "Each filter should be defined in 2 sections separated by \"==\" characters.", "Error", JOptionPane.ERROR_MESSAGE);
                            return false;
                        } else {
                            // The three comma parts are name, type and operator, each trimmed
                            // before use.
                            String[] basics = whole[0].split(",");
                            if (basics.length != 3) {
                                JOptionPane.showMessageDialog(null, "The first section of filter definition should be contain 3 parts separated by \",\" character.", "Error", JOptionPane.ERROR_MESSAGE);
                                return false;
                            } else {
                                //Filter Definition Scenario starts
                                String filterName = basics[0].trim();
                                int scenario = checkFilterScenario(basics[1].trim());
                                if (scenario == -1) {
                                    JOptionPane.showMessageDialog(null, "User defined filter type can be \"text_exact\" or \"text_contain\" or \"numeric\". Nothing else.\nCorrect the type of \"" + basics[0] + "\" filter then try again.", "Error", JOptionPane.ERROR_MESSAGE);
                                    return false;
                                }
                                // The operator is compared and stored in lower case, so Include
                                // and INCLUDE are accepted.
                                if (basics[2].trim().toLowerCase().equals("exclude") || basics[2].trim().toLowerCase().equals("include")) {
                                    // Values are split on commas, trimmed and deduplicated, so
                                    // "a,b,a" gives [a, b].
                                    Vector<String> userDefinedFilterParameters = new Vector<>(Arrays.asList(whole[1].split(",")));
                                    userDefinedFilterParameters = removeDupes(userDefinedFilterParameters);
                                    aFilter filter = new aFilter(filterName, scenario, basics[2].trim().toLowerCase(), userDefinedFilterParameters, samples);
                                    // Numeric FORMATDP and FORMATGQ filters get their own
                                    // definition check; other numeric filters, BED aside, get
                                    // checkCommandsNumeric.
                                    if (scenario == 2 && (filter.getFilterName().toUpperCase().equals("FORMATDP") || filter.getFilterName().toUpperCase().equals("FORMATGQ"))) {
                                        if (!filter.checkDP_GQscenarios()) {
                                            JOptionPane.showMessageDialog(null, "There is a problem in " + filter.getFilterName() + " filter order definition.", "Error", JOptionPane.ERROR_MESSAGE);
                                            return false;
                                        }
                                    }
                                    if (scenario == 2 && !filter.getFilterNameUpperCase().equals("BED") && !filter.getFilterName().toUpperCase().equals("FORMATDP") && !filter.getFilterName().toUpperCase().equals("FORMATGQ")) {
                                        if (!filter.checkCommandsNumeric()) {
                                            JOptionPane.showMessageDialog(null, "There is a problem in " + basics[0] + " numeric filter user defined actions.\nSolve it and try again.", "Error", JOptionPane.ERROR_MESSAGE);
                                            return false;
                                        }
                                    }
                                    // A numeric BED filter reads its BED file here and reports
                                    // through the progress bar; on failure no message is added at
                                    // this level.
                                    if (scenario == 2 && filter.getFilterNameUpperCase().equals("BED")) {
                                        progBar.setString("Reading the BED file...");
                                        if (!filter.checkBED(progBar)) {
                                            return false;
                                        }
                                    }
                                    //Genotype definition control
                                    if (scenario == 0 && filter.getFilterNameUpperCase().equals("FORMATGT")) {
                                        if (filter.checkGTscenarios() == false) {
                                            JOptionPane.showMessageDialog(null, "There is a problem in genotype filter order definition.", "Error", JOptionPane.ERROR_MESSAGE);
                                            return false;
                                        }
                                    }
                                    fs.add(filter);
                                } else {
                                    JOptionPane.showMessageDialog(null, "User defined filter operator can be \"include\" or \"exclude\". Nothing else.\nCorrect the operator of \"" + basics[0] + "\" filter then try again.", "Error", JOptionPane.ERROR_MESSAGE);
                                    return false;
                                }
                                //Filter Definition Scenario finishes.
                            }
                        }
                    }
                }
            }
            filters = fs.toArray(new aFilter[0]);
            if (filters.length == 0) {
                JOptionPane.showMessageDialog(null, "There isn't any defined filter in the filter orders file.", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        } catch (FileNotFoundException e) {
            textArea.append("\nFilters order file error.");
            return false;
        } finally {
            if (filterOrderReader != null) {
                filterOrderReader.close();
            }
        }
    }

    /**
     * Trims each entry and keeps the first occurrence of each trimmed value in the original order,
     * so [" a", "b", "a "] gives [a, b]. contains scans the list, so the cost grows with the
     * square of the count.
     */
    public Vector<String> removeDupes(Vector<String> s) {
        Vector<String> uniqueItems = new Vector<>();
        s.stream().filter((temp) -> !(uniqueItems.contains(temp.trim()))).forEachOrdered((temp) -> {
            uniqueItems.add(temp.trim());
        });
        return uniqueItems;
    }

    /**
     * Maps a type name, in any case, to 0, 1 or 2; anything else gives -1, which the caller
     * reports. The caller trims the name first.
     */
    public int checkFilterScenario(String filterType) {
        switch (filterType.toLowerCase()) {
            case "text_exact": {
                return 0;
            }
            case "text_contain": {
                return 1;
            }
            case "numeric": {
                return 2;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * The save dialog does not change lastDirectory. A name not ending, in any case, in .txt,
     * .vcf, .vcf.gz or .vcf.bz2 gets .vcf added, so "result" becomes "result.vcf" and "result.gz"
     * becomes "result.gz.vcf", which is then written plain.
     */
    private void btnOutPutSelectionActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser FC;
        if (lastDirectory == null) {
            FC = new JFileChooser();
        } else {
            FC = new JFileChooser(lastDirectory);
        }
        FC.setDialogTitle("Specify a file to save output");
        int userSelection = FC.showSaveDialog(null);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            outFile = FC.getSelectedFile();
            if (!outFile.getName().toLowerCase().endsWith(".txt") && !outFile.getName().toLowerCase().endsWith(".vcf") && !outFile.getName().toLowerCase().endsWith(".vcf.bz2") && !outFile.getName().toLowerCase().endsWith(".vcf.gz")) {
                outFile = new File(outFile.getAbsolutePath() + ".vcf");
            }
        }
    }

    /**
     * Same folder handling as the input chooser; the chosen folder also becomes the start folder
     * for later dialogs.
     */
    private void btnFilterFileSelectionActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser FC;
        if (lastDirectory == null) {
            FC = new JFileChooser();
        } else {
            FC = new JFileChooser(lastDirectory);
        }
        FC.setMultiSelectionEnabled(false);
        FC.setDialogTitle("Open the filtration order text file");
        if (FC.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            filterOrderFile = FC.getSelectedFile();
            lastDirectory = filterOrderFile.getParent();
        }
    }
    /**
     * The worker of the latest run, read by Stop.
     */
    Thread MainThread;
    /**
     * No, or closing the dialog, changes nothing. Yes interrupts and then stops the worker, closes
     * the input file stream and any TSV writer, and forgets the chosen files.
     */
    private void btnStopActionPerformed(java.awt.event.ActionEvent evt) {
        int dialogResult = JOptionPane.showConfirmDialog(null, "Do you want to stop the process?", "Stop?!", JOptionPane.YES_NO_OPTION);
        if (dialogResult == JOptionPane.NO_OPTION) {
            return;
        } else if (dialogResult != JOptionPane.CLOSED_OPTION) {
            MainThread.interrupt();
            MainThread.stop();
            // The stop leaves the input and the TSV file open. The file stream under the reader is
            // closed, as a read waiting for data holds the reader's lock.
            try {
                posTrackInputStream.close();
                if (streamTSV != null) {
                    streamTSV.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Interface.class.getName()).log(Level.SEVERE, null, ex);
            }
            resetVariables(1);
        }
    }

    /**
     * Opens the page in the default browser; a failure is only logged.
     */
    private void jLabel2MouseClicked(java.awt.event.MouseEvent evt) {
        String url_open = "https://updates.example/";
        try {
            Desktop.getDesktop().browse(URI.create(url_open));
        } catch (IOException ex) {
            Logger.getLogger(Interface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A right-click or the platform popup trigger shows the menu, with Copy enabled only while
     * text is selected.
     */
    private void textAreaMouseReleased(java.awt.event.MouseEvent evt) {
        if (evt.isPopupTrigger() || SwingUtilities.isRightMouseButton(evt)) {
            if (textArea.getSelectedText() != null) {
                menuCopy.setEnabled(true);
            } else {
                menuCopy.setEnabled(false);
            }
            jPopupMenu1.show(textArea, evt.getX(), evt.getY());
        }
    }

    /**
     * Puts the selected text on the system clipboard with no owner to notify.
     */
    private void menuCopyActionPerformed(java.awt.event.ActionEvent evt) {
        StringSelection stringSelection = new StringSelection(textArea.getSelectedText());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }

    /**
     * Uses the Windows look and feel when it is installed and the default otherwise; a failure to
     * set it is only logged.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Interface.class.getName()).log(Level.SEVERE, null, ex);
        }
        //Splash Screen
        JFrame frame = new JFrame("splashScreen");
        // Undecorated frame with a fully transparent background, so only what the splash panel
        // draws shows.
        frame.setUndecorated(true);
        frame.setBackground(new Color(0, 0, 0, 0));
        frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
        splashPanel panel = new splashPanel();
        frame.add(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(Interface.class.getResource("Logo.png")));
        frame.setVisible(true);
        //Splash Screen
        java.awt.EventQueue.invokeLater(() -> {
            try {
                // The sleep runs on the event thread, so the splash stays up for about two seconds
                // before it is hidden and the main window is shown.
                Thread.sleep(2000);
            } catch (InterruptedException ignored) {
            }
            frame.setVisible(false);
            new Interface().setVisible(true);
        });
    }
    /**
     * Controls created by initComponents; progBar is declared separately and placed on the panel
     * only during a run.
     */
    private javax.swing.JButton btnAnnFileSelection;
    private javax.swing.JButton btnFilterFileSelection;
    private javax.swing.JButton btnLetsFilter;
    private javax.swing.JButton btnOutPutSelection;
    private javax.swing.JButton btnStop;
    private javax.swing.JCheckBox chkboxMakeTSV;
    private javax.swing.JCheckBox chkboxRemoveVariants;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JLabel lblStep3;
    private javax.swing.JLabel lblStep2;
    private javax.swing.JLabel lblStep1;
    private javax.swing.JMenuItem menuCopy;
    private javax.swing.JPanel pnlMain;
    private javax.swing.JScrollPane scrollTextArea;
    private javax.swing.JTextArea textArea;
}
