/*
 * Builds the main window for two Si57x clock controllers and connects it to the target board over
 * a JTAG channel. The constructor lays out two tabs with matching controls, one per controller,
 * then starts a 10 ms Swing timer whose BootConnect listener starts one jtagSelectThread and stops
 * the timer. That thread finds the channel and hands it, with a device address and its tab's
 * labels, to each Si57x_controller. It then checks a system ID read through si570 before showing a
 * version word. The Set and Clear buttons forward to their controller while it is non-null;
 * closing the window and a failed ID check both null the controllers, so later presses skip the
 * hardware.
 */
package elrirel;

import com.altera.jtagselect.JtagSelect;
import com.altera.systemconsole.core.ISystemFilesystem;
import com.altera.systemconsole.core.ISystemNode;
import com.altera.systemconsole.core.services.IJtagChannel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class elrirelView extends FrameView
{
    /**
     * JTAG channel shared by both controllers. It is null until the connection thread finds a
     * channel, and is set back to null on window close or on a system ID mismatch. initializeGUI
     * reads it to decide whether to append the failure message.
     */
    public IJtagChannel vj_inf;
    static String target_device="EPM2210";
    /**
     * Held as a hex string because both JtagSelect calls in jtagSelectThread.run take the device
     * ID as a String; being static, one value serves every view instance.
     */
    static String target_deviceID="0x020A40DD";
    static double f_pfd=25.0;

    /**
     * Listener for timer0. It must be declared before timer0, because field initialisers run in
     * textual order and the Timer takes this reference when it is constructed; in the reverse
     * order the Timer would receive null.
     */
    BootConnect                     boot                     =new BootConnect();
    /**
     * Fires first after 10 ms, once the constructor has started it. BootConnect stops it on its
     * first event, so the connection is attempted once rather than every 10 ms.
     */
    Timer                           timer0=new Timer(10,boot);
    public jtagSelectThread     jThread=new jtagSelectThread();
    /**
     * Controller for the first tab, initialised by jtagSelectThread.run with device address 0. Of
     * the two controllers, only this one is used for the system ID and version reads. It is set to
     * null on window close or ID mismatch, and the button handlers check for that.
     */
    Si57x_controller                si570=new Si57x_controller();
    /**
     * Controller for the second tab, initialised with device address 0x55 and start value 148.5;
     * it is nulled together with si570.
     */
    Si57x_controller                si571=new Si57x_controller();
    public int                  dev_address;
    /**
     * Passed unchanged to both controller inits; the constructor sets it to 0 and no shown method
     * changes it afterwards.
     */
    public int                  sopc_address;
    /**
     * Address handed to si570.read_sys_id for the identity check; the word read there must equal
     * sys_id or the connection is dropped.
     */
    int                         sys_id_addr=0X04000004;
    /**
     * Read through the same read_sys_id call, and only after a successful ID check; the result is
     * shown in jLabel_max_ver.
     */
    int                         max_ver_addr =0X04000000;
    /**
     * Expected identity value, compared with the int read from sys_id_addr. A read of 44179 lets
     * the thread go on; any other value, such as 0, ends it with the channel closed.
     */
    public int                      sys_id = 44179;



    /**
     * Order matters here. initComponents must run before any component is touched. The timer is
     * started last, so the connection thread, which reads and writes those components, starts only
     * after the frame is built and the window listener is attached.
     */
    public elrirelView(SingleFrameApplication app)
    {
        super(app);
        initComponents();
        dev_address=0;
        sopc_address=0;
        // Index 0 is the Si570 tab, the first tab added in initComponents.
        jTabbedPane1.setSelectedIndex(0);

        // The icon path is resolved relative to this class's package. If the resource is absent,
        // getResource returns null and the frame keeps its default icon.
        URL filename =  this.getClass().getResource("resources/favicon.PNG");
        if (filename != null)
        {
            getFrame().setIconImage(new ImageIcon(filename, "Icon").getImage());
        }

        // Later messages are appended by reading this text and setting it again, except the
        // success message, which replaces it.
        jTextArea1.setText("Connecting to the target board...\n\r");

        // Closing the window releases the hardware side of the view: the controllers are dropped
        // and the channel is closed.
        getFrame().addWindowListener(new WindowAdapter()
                {
                    // handle window closing
                    public void windowClosing(WindowEvent winEvt)
                    {
                        try
                        {
                            // Any exception in this block is swallowed by the empty catch and
                            // skips the remaining steps, including one from closing when no
                            // channel is held. The cursor reset below therefore runs only after a
                            // successful close.
                            getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            // Nulling the controllers first makes the Set and Clear handlers skip
                            // the hardware from here on, since each checks for null.
                            si570=null;
                            si571=null;
                            
                            vj_inf.close();
                            vj_inf=null;
                            getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                        catch(Exception ex)
                        {}

                    }});
        // Starts the one-shot connection sequence described in BootConnect.
        timer0.start();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Components are created first, then configured and placed below. Every text, icon and
        // font comes from the resource map fetched further down, keyed by component name.
        mainPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel24 = new javax.swing.JLabel();
        jLabel30 = new javax.swing.JLabel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        Si570_clk0_in = new javax.swing.JTextField();
        jLabel31 = new javax.swing.JLabel();
        Si570_fXTAL = new javax.swing.JLabel();
        Si570_clear = new javax.swing.JButton();
        Si570_set = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jPanel10 = new javax.swing.JPanel();
        Si570_hs_div = new javax.swing.JLabel();
        Si570_n1 = new javax.swing.JLabel();
        Si570_rfreq = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel38 = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        jSeparator5 = new javax.swing.JSeparator();
        jLabel39 = new javax.swing.JLabel();
        jSeparator4 = new javax.swing.JSeparator();
        jLabel58 = new javax.swing.JLabel();
        jPanel11 = new javax.swing.JPanel();
        Si571_clk0_in = new javax.swing.JTextField();
        jLabel59 = new javax.swing.JLabel();
        Si571_fXTAL = new javax.swing.JLabel();
        Si571_clear = new javax.swing.JButton();
        Si571_set = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        jLabel60 = new javax.swing.JLabel();
        jPanel12 = new javax.swing.JPanel();
        Si571_hs_div = new javax.swing.JLabel();
        Si571_n1 = new javax.swing.JLabel();
        Si571_rfreq = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel61 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        jSeparator23 = new javax.swing.JSeparator();
        jLabel62 = new javax.swing.JLabel();
        jSeparator24 = new javax.swing.JSeparator();
        jLabel63 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel_max_ver = new javax.swing.JLabel();

        mainPanel.setMinimumSize(new java.awt.Dimension(350, 506));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(522, 490));
        // AbsoluteLayout places each child at the fixed x, y, width and height in its
        // AbsoluteConstraints; -1 for a size means the component's preferred size.
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        // The log area sits just below the tab pane, which starts at y 50 with height 230 and so
        // ends at 280. Connection status and exceptions are shown only here.
        mainPanel.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 300, 420, 60));

        // Resources are resolved for elrirelView within elrirelApp's application context, so keys
        // such as jLabel24.text must exist in that view's resource bundle.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(elrirel.elrirelApp.class).getContext().getResourceMap(elrirelView.class);
        jLabel24.setIcon(resourceMap.getIcon("jLabel24.icon")); // NOI18N
        jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N
        mainPanel.add(jLabel24, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 170, -1));

        // This label shares jLabel1's font key, so both labels under the tab pane change font
        // together.
        jLabel30.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel30.setText(resourceMap.getString("jLabel30.text")); // NOI18N
        jLabel30.setName("jLabel30"); // NOI18N
        mainPanel.add(jLabel30, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, -1, -1));

        jTabbedPane1.setName("jTabbedPane1"); // NOI18N
        // Forwards tab changes to jTabbedPane1StateChanged, whose body does nothing.
        jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        Si570_clk0_in.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        Si570_clk0_in.setText(resourceMap.getString("Si570_clk0_in.text")); // NOI18N
        Si570_clk0_in.setName("Si570_clk0_in"); // NOI18N
        // Frequency entry field for the first tab. Its text is parsed with Double.parseDouble when
        // Set is pressed, so the resource default must be a plain decimal number.
        jPanel2.add(Si570_clk0_in, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 70, -1));

        jLabel31.setFont(resourceMap.getFont("jLabel31.font")); // NOI18N
        jLabel31.setText(resourceMap.getString("jLabel31.text")); // NOI18N
        jLabel31.setName("jLabel31"); // NOI18N
        jPanel2.add(jLabel31, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 130, -1, -1));

        Si570_fXTAL.setFont(resourceMap.getFont("jLabel31.font")); // NOI18N
        Si570_fXTAL.setText(resourceMap.getString("Si570_fXTAL.text")); // NOI18N
        Si570_fXTAL.setName("Si570_fXTAL"); // NOI18N
        jPanel2.add(Si570_fXTAL, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 130, -1, -1));

        Si570_clear.setFont(resourceMap.getFont("jLabel31.font")); // NOI18N
        Si570_clear.setText(resourceMap.getString("Si570_clear.text")); // NOI18N
        Si570_clear.setName("Si570_clear"); // NOI18N
        // Clear and Set on this tab route to si570; the matching buttons on the second tab route
        // to si571.
        Si570_clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Si570_clearActionPerformed(evt);
            }
        });
        jPanel2.add(Si570_clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 170, 60, 25));

        Si570_set.setFont(resourceMap.getFont("jLabel31.font")); // NOI18N
        Si570_set.setText(resourceMap.getString("Si570_set.text")); // NOI18N
        Si570_set.setName("Si570_set"); // NOI18N
        Si570_set.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Si570_setActionPerformed(evt);
            }
        });
        jPanel2.add(Si570_set, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 170, 132, 25));

        jLabel5.setFont(resourceMap.getFont("jLabel31.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        jPanel2.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 60, -1, -1));

        jLabel16.setFont(resourceMap.getFont("jLabel31.font")); // NOI18N
        jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N
        jPanel2.add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, -1, -1));

        // Titled box holding the three read-out labels that Si57x_ctonroller_init receives for
        // si570, together with Si570_fXTAL.
        jPanel10.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel10.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("jPanel10.border.titleFont"))); // NOI18N
        jPanel10.setName("jPanel10"); // NOI18N
        jPanel10.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        Si570_hs_div.setFont(resourceMap.getFont("Si570_hs_div.font")); // NOI18N
        Si570_hs_div.setText(resourceMap.getString("Si570_hs_div.text")); // NOI18N
        Si570_hs_div.setName("Si570_hs_div"); // NOI18N
        jPanel10.add(Si570_hs_div, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 15, -1, -1));

        Si570_n1.setFont(resourceMap.getFont("Si570_hs_div.font")); // NOI18N
        Si570_n1.setText(resourceMap.getString("Si570_n1.text")); // NOI18N
        Si570_n1.setName("Si570_n1"); // NOI18N
        jPanel10.add(Si570_n1, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 40, -1, -1));

        Si570_rfreq.setFont(resourceMap.getFont("Si570_hs_div.font")); // NOI18N
        Si570_rfreq.setText(resourceMap.getString("Si570_rfreq.text")); // NOI18N
        Si570_rfreq.setName("Si570_rfreq"); // NOI18N
        jPanel10.add(Si570_rfreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 65, -1, -1));

        jLabel13.setFont(resourceMap.getFont("Si570_hs_div.font")); // NOI18N
        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N
        jPanel10.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 15, -1, -1));

        jLabel38.setFont(resourceMap.getFont("Si570_hs_div.font")); // NOI18N
        jLabel38.setText(resourceMap.getString("jLabel38.text")); // NOI18N
        jLabel38.setName("jLabel38"); // NOI18N
        jPanel10.add(jLabel38, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        jSeparator3.setName("jSeparator3"); // NOI18N
        jPanel10.add(jSeparator3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 35, 142, 10));

        jSeparator5.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator5.setName("jSeparator5"); // NOI18N
        jPanel10.add(jSeparator5, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 15, 10, 70));

        jLabel39.setFont(resourceMap.getFont("Si570_hs_div.font")); // NOI18N
        jLabel39.setText(resourceMap.getString("jLabel39.text")); // NOI18N
        jLabel39.setName("jLabel39"); // NOI18N
        jPanel10.add(jLabel39, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 65, -1, -1));

        jSeparator4.setName("jSeparator4"); // NOI18N
        jPanel10.add(jSeparator4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 142, 10));

        // The read-out box takes the left part of the tab, and the entry field and buttons take
        // the right part.
        jPanel2.add(jPanel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 160, 90));

        jLabel58.setFont(resourceMap.getFont("jLabel31.font")); // NOI18N
        jLabel58.setText(resourceMap.getString("jLabel58.text")); // NOI18N
        jLabel58.setName("jLabel58"); // NOI18N
        jPanel2.add(jLabel58, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, -1, -1));

        // Added first, so this tab is index 0.
        jTabbedPane1.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N

        // The second tab repeats the first tab's layout at the same coordinates, using Si571
        // components and fonts from the Si571_fXTAL.font key.
        jPanel11.setName("jPanel11"); // NOI18N
        jPanel11.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        Si571_clk0_in.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        Si571_clk0_in.setText(resourceMap.getString("Si571_clk0_in.text")); // NOI18N
        Si571_clk0_in.setName("Si571_clk0_in"); // NOI18N
        jPanel11.add(Si571_clk0_in, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 70, -1));

        jLabel59.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        jLabel59.setText(resourceMap.getString("jLabel59.text")); // NOI18N
        jLabel59.setName("jLabel59"); // NOI18N
        jPanel11.add(jLabel59, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 130, -1, -1));

        Si571_fXTAL.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        Si571_fXTAL.setText(resourceMap.getString("Si571_fXTAL.text")); // NOI18N
        Si571_fXTAL.setName("Si571_fXTAL"); // NOI18N
        jPanel11.add(Si571_fXTAL, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 130, -1, -1));

        Si571_clear.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        Si571_clear.setText(resourceMap.getString("Si571_clear.text")); // NOI18N
        Si571_clear.setName("Si571_clear"); // NOI18N
        Si571_clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Si571_clearActionPerformed(evt);
            }
        });
        jPanel11.add(Si571_clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 170, 60, 25));

        Si571_set.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        Si571_set.setText(resourceMap.getString("Si571_set.text")); // NOI18N
        Si571_set.setName("Si571_set"); // NOI18N
        Si571_set.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Si571_setActionPerformed(evt);
            }
        });
        jPanel11.add(Si571_set, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 170, 132, 25));

        jLabel6.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        jPanel11.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 60, -1, -1));

        jLabel60.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        jLabel60.setText(resourceMap.getString("jLabel60.text")); // NOI18N
        jLabel60.setName("jLabel60"); // NOI18N
        jPanel11.add(jLabel60, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, -1, -1));

        // The labels placed in this box are the ones passed to si571's init.
        jPanel12.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel12.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("jPanel12.border.titleFont"))); // NOI18N
        jPanel12.setName("jPanel12"); // NOI18N
        jPanel12.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        Si571_hs_div.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        Si571_hs_div.setText(resourceMap.getString("Si571_hs_div.text")); // NOI18N
        Si571_hs_div.setName("Si571_hs_div"); // NOI18N
        jPanel12.add(Si571_hs_div, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 15, -1, -1));

        Si571_n1.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        Si571_n1.setText(resourceMap.getString("Si571_n1.text")); // NOI18N
        Si571_n1.setName("Si571_n1"); // NOI18N
        jPanel12.add(Si571_n1, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 40, -1, -1));

        Si571_rfreq.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        Si571_rfreq.setText(resourceMap.getString("Si571_rfreq.text")); // NOI18N
        Si571_rfreq.setName("Si571_rfreq"); // NOI18N
        jPanel12.add(Si571_rfreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 65, -1, -1));

        jLabel14.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N
        jPanel12.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 15, -1, -1));

        jLabel61.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        jLabel61.setText(resourceMap.getString("jLabel61.text")); // NOI18N
        jLabel61.setName("jLabel61"); // NOI18N
        jPanel12.add(jLabel61, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        jSeparator6.setName("jSeparator6"); // NOI18N
        jPanel12.add(jSeparator6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 35, 142, 10));

        jSeparator23.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator23.setName("jSeparator23"); // NOI18N
        jPanel12.add(jSeparator23, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 15, 10, 70));

        jLabel62.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        jLabel62.setText(resourceMap.getString("jLabel62.text")); // NOI18N
        jLabel62.setName("jLabel62"); // NOI18N
        jPanel12.add(jLabel62, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 65, -1, -1));

        jSeparator24.setName("jSeparator24"); // NOI18N
        jPanel12.add(jSeparator24, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 142, 10));

        jPanel11.add(jPanel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 160, 90));

        jLabel63.setFont(resourceMap.getFont("Si571_fXTAL.font")); // NOI18N
        jLabel63.setText(resourceMap.getString("jLabel63.text")); // NOI18N
        jLabel63.setName("jLabel63"); // NOI18N
        jPanel11.add(jLabel63, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, -1, -1));

        // Added second, so this tab is index 1.
        jTabbedPane1.addTab(resourceMap.getString("jPanel11.TabConstraints.tabTitle"), jPanel11); // NOI18N

        mainPanel.add(jTabbedPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 420, 230));

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        mainPanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 283, -1, -1));

        jLabel_max_ver.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel_max_ver.setText(resourceMap.getString("jLabel_max_ver.text")); // NOI18N
        jLabel_max_ver.setName("jLabel_max_ver"); // NOI18N
        // Filled with the version word once the system ID check succeeds; otherwise it keeps its
        // resource text.
        mainPanel.add(jLabel_max_ver, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 283, -1, -1));

        // Installs mainPanel as the content of the FrameView's frame; without this call the frame
        // shows none of the components built above.
        setComponent(mainPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Attached to jTabbedPane1's change listener; switching tabs triggers no action.
     */
    private void jTabbedPane1StateChanged(ChangeEvent evt)//GEN-FIRST:event_jTabbedPane1StateChanged
    {//GEN-HEADEREND:event_jTabbedPane1StateChanged
        
    }//GEN-LAST:event_jTabbedPane1StateChanged

    /**
     * Clears the first controller. After window close or a failed ID check si570 is null, and the
     * press is ignored.
     */
    private void Si570_clearActionPerformed(ActionEvent evt)//GEN-FIRST:event_Si570_clearActionPerformed
    {//GEN-HEADEREND:event_Si570_clearActionPerformed
        if(si570!=null)
            si570.clear_57x();
    }//GEN-LAST:event_Si570_clearActionPerformed

    /**
     * The field is parsed before the null check. Text that is not a number, or an empty field,
     * throws NumberFormatException on the event thread even when no controller exists. An entry of
     * 100.5 reaches set_new_freq_Si57x as 100.5.
     */
    private void Si570_setActionPerformed(ActionEvent evt)//GEN-FIRST:event_Si570_setActionPerformed
    {//GEN-HEADEREND:event_Si570_setActionPerformed
        double targetFreq;
        targetFreq=Double.parseDouble(Si570_clk0_in.getText());
        if(si570!=null)
            si570.set_new_freq_Si57x(targetFreq);
    }//GEN-LAST:event_Si570_setActionPerformed

    /**
     * Same as the first tab's Clear, applied to si571.
     */
    private void Si571_clearActionPerformed(ActionEvent evt)//GEN-FIRST:event_Si571_clearActionPerformed
    {//GEN-HEADEREND:event_Si571_clearActionPerformed
        if(si571!=null)
            si571.clear_57x();
    }//GEN-LAST:event_Si571_clearActionPerformed

    /**
     * Same parse-then-check order as the first tab's Set, reading the second tab's field and
     * applying the value to si571.
     */
    private void Si571_setActionPerformed(ActionEvent evt)//GEN-FIRST:event_Si571_setActionPerformed
    {//GEN-HEADEREND:event_Si571_setActionPerformed
        double targetFreq;
        targetFreq=Double.parseDouble(Si571_clk0_in.getText());
        if(si571!=null)
            si571.set_new_freq_Si57x(targetFreq);
    }//GEN-LAST:event_Si571_setActionPerformed

    /**
     * Only reports a missing channel: when vj_inf is null it appends a restart hint to the log,
     * and with a channel it does nothing. The connection thread calls it right after storing a
     * non-null channel, so on that path the check finds a channel.
     */
    public void initializeGUI()
    {
        if(vj_inf==null)
        {
            String st=jTextArea1.getText();
            jTextArea1.setText(st+"Please check system\r\n and restart program");
            return;
        }
    }

    /**
     * One-shot starter driven by timer0. It shows a wait cursor, starts a fresh jtagSelectThread
     * so the JTAG search runs off the event thread, and stops the timer so later ticks start no
     * more threads. The cursor is restored by the thread, not here.
     */
    class BootConnect implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {

            getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            jtagSelectThread tr=new jtagSelectThread();
            tr.start();
            timer0.stop();

        }
    }

// <editor-fold defaultstate="collapsed" desc="Variables declaration">//GEN-BEGIN:variables
    public javax.swing.JButton Si570_clear;
    public javax.swing.JTextField Si570_clk0_in;
    private javax.swing.JLabel Si570_fXTAL;
    private javax.swing.JLabel Si570_hs_div;
    private javax.swing.JLabel Si570_n1;
    private javax.swing.JLabel Si570_rfreq;
    public javax.swing.JButton Si570_set;
    private javax.swing.JButton Si571_clear;
    public javax.swing.JTextField Si571_clk0_in;
    private javax.swing.JLabel Si571_fXTAL;
    private javax.swing.JLabel Si571_hs_div;
    private javax.swing.JLabel Si571_n1;
    private javax.swing.JLabel Si571_rfreq;
    private javax.swing.JButton Si571_set;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel39;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel58;
    private javax.swing.JLabel jLabel59;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel60;
    private javax.swing.JLabel jLabel61;
    private javax.swing.JLabel jLabel62;
    private javax.swing.JLabel jLabel63;
    private javax.swing.JLabel jLabel_max_ver;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator23;
    private javax.swing.JSeparator jSeparator24;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    public javax.swing.JTabbedPane jTabbedPane1;
    public javax.swing.JTextArea jTextArea1;
    private javax.swing.JPanel mainPanel;
    // End of variables declaration//GEN-END:variables
    public JPanel jPanelx;
    public ISystemNode nodelist[];
    public int blaster_count;
    public int bl_sel;
    public ISystemFilesystem fs;

    /**
     * Runs the connection sequence off the event thread. It finds a JTAG channel for
     * target_deviceID, initialises both controllers with it, and accepts the board only if the
     * system ID read back equals sys_id. Each of its three exits, the exception, the mismatch and
     * the normal end, restores the default cursor.
     */
    public class jtagSelectThread extends Thread
    {

        /**
         * Writes its results into the view's fields vj_inf, si570 and si571, which the button
         * handlers and the window listener read on the event thread.
         */
        public void run()
        {
            String str="";
            JtagSelect js=new JtagSelect();
            // Stays null when the search returns no channel, and the check below then leaves
            // vj_inf untouched.
            IJtagChannel m=null;
            try
            {
                Point p=getFrame().getLocation();
                // Offsets JtagSelect's position 20 pixels right and down from the frame's top-left
                // corner; with the frame at (100, 100) it is placed at (120, 120).
                js.setPosition(p.x+20,p.y+20);
                // The auto-detect and the search below both use the static target_deviceID, so
                // changing that field redirects them without touching this method.
                js.autoDetect(target_deviceID);
                m=js.serachVJ_direct(target_deviceID,"1");
            }
            catch(Exception ex)
            {
                // An exception from positioning, auto-detect or search is appended to the log and
                // ends the thread before either controller is initialised. si570 and si571 stay
                // non-null but uninitialised, so their buttons still reach them.
                str=jTextArea1.getText();
                str=str+ex+"\n\r";
                jTextArea1.setText(str);
                getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // Only a found channel replaces vj_inf. The success text overwrites the earlier log
            // contents rather than appending to them.
            if (m!=null)
            {
                vj_inf=m;

                jTextArea1.setText("Connected to the target");

                initializeGUI();
            }

            // Both controllers get the same channel and sopc_address and differ in the device
            // address, their tab's labels and the startup frequency. This runs even when no
            // channel was found, in which case vj_inf still holds whatever it held before, which
            // is null on the first attempt.
            si570.Si57x_ctonroller_init(vj_inf,0, sopc_address,Si570_hs_div,Si570_n1,Si570_rfreq,Si570_fXTAL,100.0);
            si571.Si57x_ctonroller_init(vj_inf,0x55, sopc_address,Si571_hs_div,Si571_n1,Si571_rfreq,Si571_fXTAL,148.5);

            //read system id to verify that this is the right system
            int ret=si570.read_sys_id(sys_id_addr);

            // The ID can only be read after si570 has been initialised with the channel above, so
            // this check must stay after both init calls. On a mismatch the channel and both
            // controllers are dropped and the version read below is skipped. The channel is
            // closed first, when one was found.
            if(sys_id!=ret)
            {
               // The failure message is appended directly after the existing log text, with no
               // newline added after it.
               String st=jTextArea1.getText();
               jTextArea1.setText(st+"Could not find the target system");
               // The null check covers a search that returned no channel, where vj_inf is still
               // null.
               if(vj_inf!=null)
                   vj_inf.close();
               vj_inf=null;
               // Nulling both controllers makes every later Set or Clear press skip the hardware.
               si570=null;
               si571= null;
               getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               return;
            }
            //read the version number
            int max_ver=si570.read_sys_id(max_ver_addr);
            // The leading space separates the number from the label to its left; a read of 3 is
            // shown as " 3".
            jLabel_max_ver.setText(" "+max_ver);
            // The wait cursor set in BootConnect is restored here, in the catch block and on the
            // system ID mismatch above.
            getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
