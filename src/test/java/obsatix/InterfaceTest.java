/*
 * These tests drive a live Interface window the way a user would and check what a filtering run
 * leaves behind. Each test gets a new window and a new temporary directory. A test sets the three
 * file fields directly or through the file choosers and clicks a button. It then polls for
 * option-pane dialogs, answers each one, and waits until the worker thread started by the click
 * has ended. The written VCF and tab files, the summary text area and the progress bar are checked
 * afterwards. Finding a run depends on the click replacing ui.MainThread with a new thread object.
 */
package obsatix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.*;
import org.itadaki.bzip2.BZip2InputStream;
import org.itadaki.bzip2.BZip2OutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the main window the way Interface.main builds it, one test a job of JOBS.md. */
class InterfaceTest {

    /**
     * Five meta lines declare INFO DP and Func and FORMAT GT and DP, and the column line names two
     * samples, S1 and S2. The run is expected to copy these five meta lines unchanged to the
     * output.
     */
    static final String HEADER = "##fileformat=VCFv4.2\n"
            + "##INFO=<ID=DP,Number=1,Type=Integer,Description=\"Depth\">\n"
            + "##INFO=<ID=Func,Number=.,Type=String,Description=\"Function\">\n"
            + "##FORMAT=<ID=GT,Number=1,Type=String,Description=\"Genotype\">\n"
            + "##FORMAT=<ID=DP,Number=1,Type=Integer,Description=\"Depth\">\n"
            + "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS1\tS2\n";
    /**
     * QUAL 50, DP 12, Func exonic. S1 is het with depth 12, S2 is hom-alt with depth 8.
     */
    static final String RS1 = "1\t100\trs1\tA\tG\t50\t.\tDP=12;Func=exonic\tGT:DP\t0/1:12\t1/1:8";
    /**
     * QUAL 10, DP 5, Func intronic. This is the row that DP>=10 and QUAL>20 both drop.
     */
    static final String RS2 = "1\t200\trs2\tC\tT\t10\t.\tDP=5;Func=intronic\tGT:DP\t0/0:5\t0/1:9";
    /**
     * QUAL 30, DP 20, Func with two values. So DP>=10 keeps RS1 and RS3, which is the expected
     * result in several tests.
     */
    static final String RS3 = "2\t300\trs3\tG\tA\t30\t.\tDP=20;Func=exonic,splicing\tGT:DP\t1/1:20\t0/1:15";
    /**
     * Each row ends with a newline, so the file has exactly three variant lines after the header.
     */
    static final String VCF = HEADER + RS1 + "\n" + RS2 + "\n" + RS3 + "\n";

    /**
     * JUnit makes a new directory for each test. Fixed names like order.txt and res.vcf therefore
     * never carry over between tests, though they do get overwritten within one test.
     */
    @TempDir
    File dir;
    Interface ui;

    /**
     * The window is built and shown on the event thread, and the test waits until that is done
     * before touching ui.
     */
    @BeforeEach
    void openWindow() throws Exception {
        EventQueue.invokeAndWait(() -> {
            ui = new Interface();
            ui.setVisible(true);
        });
    }

    /**
     * A disposed window stays in Window.getWindows() but is no longer visible. The visibility
     * checks in the scans below therefore skip windows left over from earlier tests.
     */
    @AfterEach
    void closeWindow() throws Exception {
        EventQueue.invokeAndWait(() -> ui.dispose());
    }

    /**
     * Writes the text as UTF-8 and replaces any file already at that name.
     */
    File write(String name, String text) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Sets the fields directly and skips the choosers. The output name is used exactly as given,
     * without the extension the chooser would add.
     */
    void choose(String order, File in, String out) throws IOException {
        ui.filterOrderFile = write("order.txt", order);
        ui.annotatedFile = in;
        ui.outFile = new File(dir, out);
    }

    List<String> lines(String name) throws IOException {
        return Files.readAllLines(new File(dir, name).toPath());
    }

    /**
     * Drops both the ## meta lines and the #CHROM column line.
     */
    List<String> variants(List<String> lines) {
        return lines.stream().filter(l -> !l.startsWith("#")).collect(Collectors.toList());
    }

    /**
     * Depth-first search in component order, returning the first match or null. It still descends
     * into a component of the right type that fails the test, because Swing components are
     * themselves containers.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    AbstractButton button(String text) {
        return find(ui, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /**
     * Takes the first text area in tree order. It assumes the window has one, since a null result
     * would fail on getText.
     */
    String summary() {
        return find(ui, JTextArea.class, t -> true).getText();
    }

    /** The first component of the given type in an open dialog, or null. */
    static <T extends Component> T inOpenDialog(Class<T> type) {
        // Only visible JDialogs are searched. This skips the disposed dialogs that getWindows
        // still returns.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isVisible()) {
                T found = find((JDialog) w, type, c -> true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks a button, answers each message with answer and returns the messages once the run has ended. */
    List<String> press(String text, int answer) throws Exception {
        // Captured before the click, so that a run is recognised as a different thread object in
        // MainThread.
        Thread before = ui.MainThread;
        List<String> messages = new ArrayList<>();
        // invokeLater is used because the click may open a modal dialog. That dialog would block
        // an invokeAndWait call until someone answered it, and only this test thread answers.
        EventQueue.invokeLater(button(text)::doClick);
        // Waits until the click has been handled. If a modal dialog opened, this empty task runs
        // inside the dialog's own event loop, so it still returns.
        EventQueue.invokeAndWait(() -> { });
        // Gives the whole run thirty seconds before the assertion error below.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            JOptionPane pane = inOpenDialog(JOptionPane.class);
            if (pane != null) {
                // String.valueOf copes with a message that is not a String.
                messages.add(String.valueOf(pane.getMessage()));
                // the pane resets its value when the shown event arrives, so answer after that
                Thread.sleep(100);
                EventQueue.invokeAndWait(() -> { });
                // Setting the value closes a dialog built by JOptionPane's show methods, and that
                // show call then returns this answer.
                EventQueue.invokeAndWait(() -> pane.setValue(answer));
            } else if (ui.MainThread == before || !ui.MainThread.isAlive()) {
                return messages;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the run did not end; messages: " + messages);
    }

    /**
     * Answers OK to any message. Tests that expect none assert an empty list.
     */
    List<String> filter() throws Exception {
        return press("Let's Filter", JOptionPane.OK_OPTION);
    }

    @Test
    void j1StartShowsSplashThenMainWindow() throws Exception {
        // main builds its own splash frame and a second Interface. The window made by openWindow
        // is excluded below with w != ui.
        Interface.main(new String[0]);
        JFrame splash = (JFrame) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JFrame && "splashScreen".equals(((JFrame) w).getTitle())).findFirst().get();
        JLabel logo = find(splash, JLabel.class, l -> true);
        assertTrue(splash.isVisible());
        assertEquals(200, logo.getIcon().getIconWidth());
        Interface main = null;
        // Polls for up to 100 × 100 ms, which is ten seconds.
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(100);
            main = (Interface) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof Interface && w != ui && w.isVisible()).findFirst().orElse(null);
        }
        assertNotNull(main);
        // By the time the main window is visible, the splash must have been hidden.
        assertFalse(splash.isVisible());
        for (String s : new String[]{"Step 1:", "Step 2:", "Step 3:"}) {
            assertNotNull(find(main, JLabel.class, l -> s.equals(l.getText())), s);
        }
        for (String s : new String[]{"Let's Filter", "Stop", "Remove filtered variants", "Generate tab-delimited files of passed variants"}) {
            assertNotNull(find(main, AbstractButton.class, b -> s.equals(b.getText())), s);
        }
        assertNotNull(find(main, JTextArea.class, t -> true));
        // The update link is found by its tooltip, and it must carry an icon.
        assertNotNull(find(main, JLabel.class, l -> "Check for updates here...".equals(l.getToolTipText())).getIcon());
        Interface shown = main;
        // Only ui is disposed after each test, so the windows opened by main are closed here.
        EventQueue.invokeAndWait(() -> {
            shown.dispose();
            splash.dispose();
        });
    }

    void chooseInDialog(String buttonText, File file) throws Exception {
        // The chooser is modal, so the click is queued rather than waited on.
        EventQueue.invokeLater(button(buttonText)::doClick);
        JFileChooser chooser = null;
        // Waits up to 100 × 50 ms for the chooser to appear.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            chooser = inOpenDialog(JFileChooser.class);
        }
        // An effectively final copy, so the lambda below can use it.
        JFileChooser found = chooser;
        EventQueue.invokeAndWait(() -> {
            found.setSelectedFile(file);
            // Approving ends the chooser's modal loop, and the click handler then reads the
            // selected file.
            found.approveSelection();
        });
        // Waits until the click handler has finished and assigned the field.
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    void j2StepButtonsChooseTheThreeFiles() throws Exception {
        File order = write("order.txt", "DP,numeric,include==>=10\n");
        File in = write("in.vcf", VCF);
        chooseInDialog("Filteration order file", order);
        chooseInDialog("Input VCF file", in);
        // A name with no extension gets ".vcf" appended, as the assertion below shows, while a
        // name that already ends in ".vcf.bz2" is kept as it is.
        chooseInDialog("Output VCF file", new File(dir, "res"));
        assertEquals(order, ui.filterOrderFile);
        assertEquals(in, ui.annotatedFile);
        assertEquals(new File(dir, "res.vcf"), ui.outFile);
        chooseInDialog("Output VCF file", new File(dir, "res.vcf.bz2"));
        assertEquals(new File(dir, "res.vcf.bz2"), ui.outFile);
    }

    @Test
    void j3FiltersByInfoAndQualInFileOrder() throws Exception {
        // The comment line and the blank line are skipped, so the summary numbers only three
        // filters. QUAL>20 drops RS2. Exact Func EXONIC or intronic matches RS1 and RS3 regardless
        // of case, so it drops nothing. Excluding anything containing "splic" drops RS3, leaving
        // RS1.
        choose("# comment\n\nQUAL,numeric,include==>20\nFunc,text_exact,include==EXONIC,intronic\n"
                + "Func,text_contain,exclude==splic\n", write("in.vcf", VCF), "res.vcf");
        assertEquals(List.of(), filter());
        List<String> out = lines("res.vcf");
        // The meta lines come first, then the added "##Filtered by" line, and then the column
        // line.
        assertEquals(Arrays.asList(HEADER.split("\n")).subList(0, 5), out.subList(0, 5));
        assertTrue(out.get(5).startsWith("##Filtered by"));
        assertTrue(out.get(6).startsWith("#CHROM"));
        assertEquals(List.of(RS1), variants(out));
        String summary = summary();
        assertTrue(summary.contains("All Variants: 3"), summary);
        assertTrue(summary.contains("1- QUAL: 1 variants filtered out; 2 variants passed."), summary);
        assertTrue(summary.contains("2- Func: 0 variants filtered out; 2 variants passed."), summary);
        assertTrue(summary.contains("3- Func: 1 variant filtered out; 1 variant passed."), summary);
        assertEquals(100, ui.progBar.getValue());
    }

    @Test
    void j4FiltersBySampleGenotypeAndDepth() throws Exception {
        // S2=HET keeps RS2 and RS3, because S2 is hom-alt in RS1. ALL>=10 on sample depth then
        // drops RS2, whose S1 depth is 5, and RS3 remains.
        choose("GENOTYPE,text_exact,include==S2=HET\nFORMATDP,numeric,include==ALL>=10\n", write("in.vcf", VCF), "res.vcf");
        assertEquals(List.of(), filter());
        assertEquals(List.of(RS3), variants(lines("res.vcf")));
    }

    @Test
    void j5FiltersByBedRegionsAndListsSameFeatureVariants() throws Exception {
        // The region "chr1" matches variants on chromosome "1". RS1 at 100 and RS2 at 200 lie in
        // 50–250, and RS3 at 2:300 lies outside 1–10.
        File bed = write("r.bed", "chr1\t50\t250\n2\t1\t10\n");
        choose("BED,numeric,include==" + bed.getPath() + "\n", write("in.vcf", VCF), "res.vcf");
        assertEquals(List.of(), filter());
        assertEquals(List.of(RS1, RS2), variants(lines("res.vcf")));
        // The file name is the output base plus "_SameFeatureVariants.txt". Its second line marks
        // the chr1 region, and the two lines that follow are RS1 and RS2.
        List<String> same = lines("res_SameFeatureVariants.txt");
        assertEquals("###chr1_50_250###", same.get(1));
        assertEquals(2, same.stream().filter(l -> l.startsWith("1\t")).count());

        // Excluding the same regions brings up an explanatory message and keeps only RS3, and no
        // same-feature file is written.
        choose("BED,numeric,exclude==" + bed.getPath() + "\n", write("in.vcf", VCF), "ex.vcf");
        List<String> messages = filter();
        assertTrue(messages.get(0).startsWith("As the operator of BED-based filter is \"exclude\""), messages.toString());
        assertEquals(List.of(RS3), variants(lines("ex.vcf")));
        assertFalse(new File(dir, "ex_SameFeatureVariants.txt").exists());
    }

    @Test
    void j6ReadsAndWritesCompressedFiles() throws Exception {
        byte[] plain = VCF.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream members = new ByteArrayOutputStream();
        // Writes two gzip members into one buffer, holding the first 400 bytes and then the rest.
        // The reader must therefore carry on across the member boundary to see all three rows.
        for (int[] part : new int[][]{{0, 400}, {400, plain.length - 400}}) {
            GZIPOutputStream gz = new GZIPOutputStream(members);
            gz.write(plain, part[0], part[1]);
            // finish, rather than close, ends the member but leaves the shared buffer open for the
            // next member.
            gz.finish();
        }
        File gzIn = new File(dir, "in.vcf.gz");
        Files.write(gzIn.toPath(), members.toByteArray());
        File bzIn = new File(dir, "in.vcf.bz2");
        try (OutputStream bz = new BZip2OutputStream(new FileOutputStream(bzIn))) {
            bz.write(plain);
        }
        File zipIn = new File(dir, "in.vcf.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipIn))) {
            zip.putNextEntry(new ZipEntry("in.vcf"));
            zip.write(plain);
        }
        String order = "DP,numeric,include==>=10\n";
        choose(order, gzIn, "gz.vcf.gz");
        assertEquals(List.of(), filter());
        // The tracked position equals the compressed file length, so every byte of both members
        // was read.
        assertEquals(gzIn.length(), ui.posTrackInputStream.getPosition());
        choose(order, bzIn, "bz.vcf.bz2");
        assertEquals(List.of(), filter());
        choose(order, zipIn, "zip.vcf");
        assertEquals(List.of(), filter());
        List<String> expected = List.of(RS1, RS3);
        assertEquals(expected, variants(read(new GZIPInputStream(new FileInputStream(new File(dir, "gz.vcf.gz"))))));
        // Reads the bzip2 output with the same library that wrote the bzip2 input.
        assertEquals(expected, variants(read(new BZip2InputStream(new FileInputStream(new File(dir, "bz.vcf.bz2")), false))));
        // Zip input written to a plain ".vcf" name produces an uncompressed output.
        assertEquals(expected, variants(lines("zip.vcf")));
        // The tab file takes its name from the output with ".vcf.gz" removed. Its three lines are
        // the column header plus RS1 and RS3.
        assertEquals(3, lines("gz.txt").size());
    }

    /**
     * Uses the platform default charset and closes the stream it is given.
     */
    static List<String> read(InputStream in) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in))) {
            return r.lines().collect(Collectors.toList());
        }
    }

    @Test
    void j7TagsInsteadOfRemoving() throws Exception {
        choose("QUAL,numeric,include==>20\n", write("in.vcf", VCF), "res.vcf");
        // Unchecking removal keeps every row, and the FILTER column is set instead.
        EventQueue.invokeAndWait(() -> button("Remove filtered variants").setSelected(false));
        assertEquals(List.of(), filter());
        // Passing rows get PASS, and RS2 gets the name of the filter that failed it, QUAL.
        assertEquals(List.of(RS1.replace("\t.\tDP=12", "\tPASS\tDP=12"), RS2.replace("\t.\tDP=5", "\tQUAL\tDP=5"),
                RS3.replace("\t.\tDP=20", "\tPASS\tDP=20")), variants(lines("res.vcf")));
        // The tab file still lists only the two passing rows, plus its header.
        assertEquals(3, lines("res.txt").size());
    }

    @Test
    void j8WritesTsvOfPassedVariants() throws Exception {
        // The extra row has no ID, no QUAL, no Func and only a GT field. Its tab line therefore
        // shows "." for ID and QUAL, and NA for Func and for each sample's depth.
        choose("DP,numeric,include==>=10\n", write("in.vcf", VCF + "3\t400\t.\tT\tC\t.\t.\tDP=30\tGT\t0/1\t0/0\n"), "res.vcf");
        assertEquals(List.of(), filter());
        // Columns are the fixed fields, then each INFO ID in header order, then sample_field
        // pairs. Every line ends with a tab.
        assertEquals(List.of("Chr\tPosition\tID\tREF\tALT\tQUAL\tFILTER\tDP\tFunc\tS1_GT\tS1_DP\tS2_GT\tS2_DP\t",
                "1\t100\trs1\tA\tG\t50\t.\t12\texonic\t0/1\t12\t1/1\t8\t",
                "2\t300\trs3\tG\tA\t30\t.\t20\texonic,splicing\t1/1\t20\t0/1\t15\t",
                "3\t400\t.\tT\tC\t.\t.\t30\tNA\t0/1\tNA\t0/0\tNA\t"), lines("res.txt"));
        // An output name that does not end in ".vcf" is used as given, and the tab file adds
        // ".txt" to it.
        choose("DP,numeric,include==>=10\n", write("in.vcf", VCF), "out.txt");
        assertEquals(List.of(), filter());
        assertEquals(List.of(RS1, RS3), variants(lines("out.txt")));
        assertEquals(3, lines("out.txt.txt").size());
    }

    @Test
    void j9MistakesShowAMessageAndNoRun() throws Exception {
        // The window starts with no files chosen, so a run is refused at once.
        assertEquals(List.of("Select user defined filteration order file and then filter again."), filter());
        // Each case pairs one bad order line with the start of the message it must produce. No
        // output file may appear for any of them.
        String[][] cases = {
            {"DP,numeric,include>=10", "Each filter should be defined in 2 sections"},
            {"DP,numeric==>=10", "The first section of filter definition should be contain 3 parts"},
            {"DP,number,include==>=10", "User defined filter type can be"},
            {"DP,numeric,keep==>=10", "User defined filter operator can be"},
            {"AF,numeric,include==>0.1", "AF, this annotation doesn't exist in the VCF file based on the VCF header."},
            {"GENOTYPE,text_exact,include==S9=HET", "S9 not found in the input file samples."},
            {"GENOTYPE,text_exact,include==S1=XYZ", "There is a problem in genotype filter order definition."},
            {"DP,numeric,include==abc", "There is a problem in DP numeric filter"},
        };
        File in = write("in.vcf", VCF);
        for (String[] c : cases) {
            choose(c[0] + "\n", in, "res.vcf");
            List<String> messages = filter();
            assertTrue(messages.get(0).startsWith(c[1]), c[0] + " gave " + messages);
            assertFalse(new File(dir, "res.vcf").exists(), c[0]);
        }
        // A header with no tab-separated standard columns is rejected before any output is
        // written.
        choose("DP,numeric,include==>=10\n", write("bad.vcf", "CHROM POS\n1 100\n"), "res.vcf");
        assertEquals(List.of("It seems that the input variants are not in the standard VCF format."), filter());
        assertFalse(new File(dir, "res.vcf").exists());
        // A variant row with too few columns is reported, and the Let's Filter button must be
        // enabled again afterwards.
        choose("DP,numeric,include==>=10\n", write("short.vcf", HEADER + RS1 + "\n1\t500\trs9\tA\n"), "res.vcf");
        assertEquals(List.of("A variant found that isn't in the standard VCF format."), filter());
        assertTrue(button("Let's Filter").isEnabled());
        // The output directory does not exist, so opening the output fails and the I/O message is
        // shown.
        choose("DP,numeric,include==>=10\n", in, "missing/res.vcf");
        assertTrue(filter().get(0).startsWith("A problem in reading or writing the files occured."));
        assertTrue(button("Let's Filter").isEnabled());
    }

    @Test
    void j10ManySamplesAskFirstAndNoKeepsTheFiles() throws Exception {
        // Removes the two sample names and the newline, then appends 51 sample columns. The file
        // has a header and no variant rows.
        StringBuilder vcf = new StringBuilder(HEADER.replace("\tS1\tS2\n", ""));
        for (int i = 1; i <= 51; i++) {
            vcf.append("\tS").append(i);
        }
        choose("DP,numeric,include==>=10\n", write("in.vcf", vcf + "\n"), "res.vcf");
        // Answering No to the many-samples question ends the run without output, but keeps the
        // chosen files.
        List<String> messages = press("Let's Filter", JOptionPane.NO_OPTION);
        assertTrue(messages.get(0).startsWith("There are 51 samples"), messages.toString());
        assertFalse(new File(dir, "res.vcf").exists());
        assertNotNull(ui.annotatedFile);
        assertNotNull(ui.filterOrderFile);
        assertTrue(button("Let's Filter").isEnabled());
    }

    @Test
    void j11StopEndsTheRun() throws Exception {
        File fifo = new File(dir, "in.vcf");
        // Makes a named pipe with the system's mkfifo tool. Reading it blocks until the feeder
        // writes.
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        Thread feeder = new Thread(() -> {
            // Opening the pipe blocks until the run opens it for reading. The feeder then sends
            // the header and RS1, and holds back RS3 until the test notifies it.
            try (OutputStream out = new FileOutputStream(fifo)) {
                out.write((HEADER + RS1 + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                synchronized (fifo) {
                    fifo.wait();
                }
                out.write((RS3 + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        feeder.start();
        choose("DP,numeric,include==>=10\n", fifo, "res.vcf");
        // No dialog is expected before the run starts, so the click can finish synchronously and
        // MainThread can be read straight after.
        EventQueue.invokeAndWait(button("Let's Filter")::doClick);
        Thread run = ui.MainThread;
        // Waits up to 500 × 20 ms until the filtration stage is showing and the run thread is
        // blocked reading the pipe, which means RS1 has been consumed.
        for (int i = 0; i < 500 && (!"Filtration process...".equals(ui.progBar.getString())
                || !Arrays.toString(run.getStackTrace()).contains("FileInputStream.read")); i++) {
            Thread.sleep(20);
        }
        List<String> messages = press("Stop", JOptionPane.YES_OPTION);
        assertEquals(List.of("Do you want to stop the process?"), messages);
        // Releases the feeder, which writes RS3 and closes the pipe, so the blocked read returns.
        synchronized (fifo) {
            fifo.notify();
        }
        run.join(10000);
        assertFalse(run.isAlive());
        assertTrue(button("Let's Filter").isEnabled());
        assertFalse(button("Stop").isEnabled());
        // The run stopped before RS3, so the output holds only RS1, the tab file has header plus
        // one row, and no summary is written.
        assertEquals(List.of(RS1), variants(lines("res.vcf")));
        assertEquals(2, lines("res.txt").size());
        assertFalse(summary().contains("Filter Summary"));
    }

    @Test
    void j12CopiesTheSelectedSummaryText() throws Exception {
        JTextArea area = find(ui, JTextArea.class, t -> true);
        EventQueue.invokeAndWait(() -> {
            area.setText("All Variants: 3");
            // Selects the first 12 characters, "All Variants".
            area.select(0, 12);
            // A right-button release marked as a popup trigger opens the text area's context menu.
            area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        });
        JMenuItem copy = null;
        // Searches every visible window, because the popup may be shown in its own window or
        // inside the frame.
        for (Window w : Window.getWindows()) {
            if (w.isVisible() && copy == null) {
                copy = find(w, JMenuItem.class, m -> "Copy selected text".equals(m.getText()));
            }
        }
        assertTrue(copy.isEnabled());
        EventQueue.invokeAndWait(copy::doClick);
        assertEquals("All Variants", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }
}
