/*
 * Runs the whole program through its window: each test starts the app as main does, finds widgets
 * by component name, types into fields and clicks buttons on the Swing event thread, then checks
 * the Board's oscillator registers and the labels. start vetoes exit so that closing a frame
 * leaves the JVM running, then polls until a condition set by the connection thread holds. After
 * each test, close_window clears the board settings and disposes the frame, so the next test
 * starts fresh.
 */
package elrirel;

import static org.junit.jupiter.api.Assertions.*;

import board.Board;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The jobs, through elrirelApp as the program starts it, on the stand-in board of stubs/. */
class elrirelViewTest
{
    elrirelView view;

    /** Starts the program as main does, keeps its JVM alive on close, and waits for the connection thread. */
    elrirelView start(BooleanSupplier done) throws Exception
    {
        elrirelApp.main(new String[0]);
        // An empty task run with invokeAndWait returns only after the events queued before it, so
        // the launch has been processed before the instance and main view are read.
        SwingUtilities.invokeAndWait(() -> {});
        SingleFrameApplication app=(SingleFrameApplication)Application.getInstance();
        // canExit returning false vetoes every exit, so a WINDOW_CLOSING in one test does not end
        // the JVM that runs the rest.
        app.addExitListener(new Application.ExitListener()
        {
            public boolean canExit(EventObject e) { return false; }
            public void willExit(EventObject e) {}
        });
        view=(elrirelView)app.getMainView();
        // Polls at most 500 times at 20 ms, about 10 seconds, and then lets the assertion report
        // the log.
        for(int i=0;i<500 && !done.getAsBoolean();i++)
            Thread.sleep(20);
        assertTrue(done.getAsBoolean(),"connection thread did not finish: "+log());
        return view;
    }

    elrirelView start_connected() throws Exception
    {
        // The version label reads "-" until the connection thread fills it in.
        return start(() -> !text("jLabel_max_ver").equals("-"));
    }

    @AfterEach
    void close_window() throws Exception
    {
        // Without this, a nocable or sysid setting would carry over into the next test.
        System.clearProperty("board.nocable");
        System.clearProperty("board.sysid");
        if(view!=null)
            SwingUtilities.invokeAndWait(() -> view.getFrame().dispose());
    }

    /**
     * Depth-first search through nested containers; returns the first component with the name, or
     * null.
     */
    Component find(Container c, String name)
    {
        for(Component child : c.getComponents())
        {
            if(name.equals(child.getName()))
                return child;
            Component found=child instanceof Container ? find((Container)child,name) : null;
            if(found!=null)
                return found;
        }
        return null;
    }

    String text(String name)
    {
        Component c=find(view.getFrame().getContentPane(),name);
        // Any component that is not a label is cast to a text component, so any other type throws
        // ClassCastException.
        return c instanceof JLabel ? ((JLabel)c).getText() : ((JTextComponent)c).getText();
    }

    String log()
    {
        return view==null ? "" : text("jTextArea1");
    }

    void set(String tab, String freq) throws Exception
    {
        // Both steps run on the event thread, and doClick runs the button's listeners before
        // invokeAndWait returns, so the registers are written by the time set returns.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextComponent)find(view.getFrame().getContentPane(),tab+"_clk0_in")).setText(freq);
            ((AbstractButton)find(view.getFrame().getContentPane(),tab+"_set")).doClick();
        });
    }

    void click(String button) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> ((AbstractButton)find(view.getFrame().getContentPane(),button)).doClick());
    }

    static int[] regs(Board board, int dev_address)
    {
        // Copies registers 7 to 12, the six bytes that hold HS_DIV, N1 and RFREQ.
        return java.util.Arrays.copyOfRange(board.oscillator(dev_address).regs,7,13);
    }

    @Test
    void start_connects_checks_the_system_id_and_shows_the_version() throws Exception
    {
        start_connected();
        assertEquals("Connected to the target",log());
        assertEquals(" "+Board.VERSION,text("jLabel_max_ver"));
        assertInstanceOf(Board.class,view.vj_inf);
        // These come from the startup register values: HS_DIV 5 for the Si570 and 6 for the Si571.
        assertEquals("5",text("Si570_hs_div"));
        assertEquals("6",text("Si571_hs_div"));
    }

    @Test
    void start_without_cable_appends_the_exception_to_the_log() throws Exception
    {
        System.setProperty("board.nocable","true");
        start(() -> log().contains("No JTAG cable found"));
        assertTrue(log().startsWith("Connecting to the target board..."),log());
        assertNull(view.vj_inf);
    }

    @Test
    void start_on_another_system_reports_it_and_drops_the_channel() throws Exception
    {
        System.setProperty("board.sysid","12345");
        // The condition also waits for si571 to be null, not only for the log message.
        start(() -> log().endsWith("Could not find the target system") && view.si571==null);
        assertNull(view.vj_inf);
        assertEquals("-",text("jLabel_max_ver"));
    }

    @Test
    void closing_the_window_closes_the_jtag_channel() throws Exception
    {
        start_connected();
        Board board=(Board)view.vj_inf;
        JFrame frame=view.getFrame();
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame,WindowEvent.WINDOW_CLOSING)));
        assertTrue(board.closed);
        assertNull(view.vj_inf);
    }

    @Test
    void set_puts_the_new_frequency_into_each_oscillator() throws Exception
    {
        start_connected();
        set("Si570","10.0");
        set("Si571","156.25");
        Board board=(Board)view.vj_inf;
        check_frequency(board,0,view.si570,"Si570",10.0);
        check_frequency(board,0x55,view.si571,"Si571",156.25);
    }

    void check_frequency(Board board, int dev_address, Si57x_controller si57x, String tab, double f_out)
    {
        int[] r=regs(board,dev_address);
        // Decodes the registers without Si57x_controller's methods; for example, the Si570 startup
        // bytes 0x22 and 0x42 give HS_DIV (0x22>>5)+4=5 and N1 ((2<<2)|(0x42>>6))+1=10.
        int hs_div=(r[0]>>5)+4;
        int n1=(((r[0]&0x1F)<<2) | (r[1]>>6))+1;
        long rfreq=((long)(r[1]&0x3F)<<32) | ((long)r[2]<<24) | (r[3]<<16) | (r[4]<<8) | r[5];
        double f=si57x.fXTAL*rfreq/(1L<<28)/(hs_div*n1);
        // The tolerance is one part per million of the requested frequency.
        assertEquals(f_out,f,f_out*1e-6,tab);
        assertTrue(f*hs_div*n1>=4850 && f*hs_div*n1<=5670,tab+" DCO out of range");
        // N1 may only be 1 or an even number, the values that the controller's search steps
        // through.
        assertTrue(n1==1 || n1%2==0,tab+" N1 "+n1);
        assertEquals(""+hs_div,text(tab+"_hs_div"));
        assertEquals(""+n1,text(tab+"_n1"));
        assertEquals(String.format("%.6f",rfreq/(double)(1L<<28)),text(tab+"_rfreq"));
    }

    @Test
    void clear_returns_the_oscillator_to_its_startup_frequency() throws Exception
    {
        start_connected();
        Board board=(Board)view.vj_inf;
        int[] startup=regs(board,0x55);
        String rfreq=text("Si571_rfreq");
        set("Si571","156.25");
        assertNotEquals(rfreq,text("Si571_rfreq"));
        click("Si571_clear");
        // RECALL reloads exactly the startup bytes that were read before the change.
        assertArrayEquals(startup,regs(board,0x55));
        assertEquals(rfreq,text("Si571_rfreq"));
        assertEquals("6",text("Si571_n1"));
    }

    @Test
    void set_out_of_reach_or_without_a_number_changes_nothing() throws Exception
    {
        start_connected();
        Board board=(Board)view.vj_inf;
        // A clone is taken because regs is the live array that writes change.
        int[] before=board.oscillator(0).regs.clone();
        set("Si570","1");
        assertArrayEquals(before,board.oscillator(0).regs);
        assertEquals("5",text("Si570_hs_div"));
        // With empty text the click throws; invokeAndWait wraps the exception in
        // InvocationTargetException, and the registers must stay unchanged.
        assertThrows(InvocationTargetException.class,() -> set("Si570",""));
        assertArrayEquals(before,board.oscillator(0).regs);
    }
}
