// Stand-in for the board behind the JTAG cable, which these machines lack: a MAX II EPM2210 (JTAG
// ID code 0x020A40DD) whose virtual JTAG instance "1" masters the board's bus. On that bus: the
// design's version word at 0x04000000, its system ID word at 0x04000004, and two Si57x oscillators,
// the Si570 at device address 0 and the Si571 at 0x55, register r of device d at bus address
// ((d << 8) | r) << 2. It prints one line for each register write and one for close().
// Settings (system properties): board.nocable=true finds no JTAG cable; board.sysid=N sets the
// system ID word (44179, the design this program is made for, when unset).
package board;

import com.altera.systemconsole.core.services.IJtagChannel;

public class Board implements IJtagChannel
{
    public static final int ID_CODE=0x020A40DD;
    public static final int VERSION=3;
    public final int sys_id=Integer.getInteger("board.sysid",44179);
    /** The Si570 and the Si571, each with a crystal near 114.285 MHz. */
    public final Oscillator[] oscillators={
        // factory set for 100 MHz: HS_DIV 5, N1 10
        new Oscillator(0, new int[]{0x22, 0x42, 0xBC, 0x01, 0x1E, 0xB9}),
        // factory set for 148.5 MHz: HS_DIV 6, N1 6
        new Oscillator(0x55, new int[]{0x41, 0x42, 0xEC, 0x69, 0x49, 0xA1})};
    public boolean closed;

    public int read32(int address)
    {
        check_open();
        if(address==0x04000000)
            return VERSION;
        if(address==0x04000004)
            return sys_id;
        return oscillator_at(address).regs[register_at(address)];
    }

    public void write32(int address, int data)
    {
        check_open();
        oscillator_at(address).write(register_at(address),data);
    }

    public void close()
    {
        closed=true;
        System.out.println("board: JTAG channel closed");
    }

    public Oscillator oscillator(int dev_address)
    {
        for(Oscillator o : oscillators)
        {
            if(o.dev_address==dev_address)
                return o;
        }
        return null;
    }

    void check_open()
    {
        if(closed)
            throw new IllegalStateException("JTAG channel is closed");
    }

    Oscillator oscillator_at(int address)
    {
        Oscillator o=(address & 3)==0 ? oscillator(address>>>10) : null;
        if(o==null)
            throw new IllegalArgumentException("nothing at bus address 0x"+Integer.toHexString(address));
        return o;
    }

    int register_at(int address)
    {
        int reg=(address>>>2)&0xFF;
        if((reg<7 || reg>12) && reg!=135 && reg!=137)
            throw new IllegalArgumentException("no register "+reg+" at bus address 0x"+Integer.toHexString(address));
        return reg;
    }

    /** One Si57x: registers 7 to 12 (HS_DIV, N1, RFREQ), 135 (RECALL, NewFreq) and 137 (Freeze DCO). */
    public static class Oscillator
    {
        public final int dev_address;
        public final int[] regs=new int[256];
        final int[] startup;

        Oscillator(int dev_address, int[] startup)
        {
            this.dev_address=dev_address;
            this.startup=startup;
            System.arraycopy(startup,0,regs,7,6);
        }

        void write(int reg, int data)
        {
            System.out.printf("board: Si57x 0x%02X register %d <- 0x%02X%n",dev_address,reg,data & 0xFF);
            regs[reg]=data & 0xFF;
            if(reg==135)
            {
                // RECALL reloads the startup values; RECALL and NewFreq clear themselves.
                if((data & 0x01)!=0)
                    System.arraycopy(startup,0,regs,7,6);
                regs[135]&=~0x41;
            }
        }
    }
}
