package elrirel;

import com.altera.systemconsole.core.services.IJtagChannel;

import javax.swing.JLabel;

/**
 * Programs one Si570/Si571 oscillator over the board's bus. Registers 7 to 12 hold HS_DIV, N1 and
 * RFREQ; f_out = fXTAL * RFREQ / (HS_DIV * N1), with the DCO (f_out * HS_DIV * N1) between 4850
 * and 5670 MHz.
 */
public class Si57x_controller
{
    static final int[]  HS_DIV_VALUES={4,5,6,7,9,11};
    static final double DCO_MIN=4850.0;
    static final double DCO_MAX=5670.0;
    static final double RFREQ_ONE=1<<28;    // RFREQ has 28 fraction bits

    IJtagChannel    vj;
    int             dev_address;
    int             sopc_address;
    JLabel          hs_div_label;
    JLabel          n1_label;
    JLabel          rfreq_label;
    JLabel          fXTAL_label;
    double          fXTAL;

    /**
     * Keeps the channel, the addresses and the labels. With a channel, the chip is recalled to its
     * startup frequency f_startup (MHz) and the crystal frequency is worked out from it.
     */
    public void Si57x_ctonroller_init(IJtagChannel vj, int dev_address, int sopc_address, JLabel hs_div, JLabel n1, JLabel rfreq, JLabel fXTAL, double f_startup)
    {
        this.vj=vj;
        this.dev_address=dev_address;
        this.sopc_address=sopc_address;
        hs_div_label=hs_div;
        n1_label=n1;
        rfreq_label=rfreq;
        fXTAL_label=fXTAL;
        if(vj==null)
            return;
        write_reg(135,0x01);
        int[] r=read_regs();
        this.fXTAL=f_startup*hs_div_of(r)*n1_of(r)/(rfreq_of(r)/RFREQ_ONE);
        fXTAL_label.setText(String.format("%.6f MHz",this.fXTAL));
        show(r);
    }

    /**
     * Puts a new output frequency f_out (MHz) into the chip, with the HS_DIV and N1 that give the
     * lowest DCO. A frequency that no HS_DIV and N1 reach writes nothing.
     */
    public void set_new_freq_Si57x(double f_out)
    {
        int hs_div=0;
        int n1=0;
        double dco=DCO_MAX+1;
        for(int h : HS_DIV_VALUES)
        {
            for(int n=1;n<=128;n=(n==1) ? 2 : n+2)
            {
                double d=f_out*h*n;
                if(d>=DCO_MIN && d<=DCO_MAX && d<dco)
                {
                    dco=d;
                    hs_div=h;
                    n1=n;
                }
            }
        }
        if(hs_div==0)
            return;
        long rfreq=Math.round(dco/fXTAL*RFREQ_ONE);
        int[] r={((hs_div-4)<<5) | ((n1-1)>>2),
                 (((n1-1)&3)<<6) | (int)((rfreq>>32)&0x3F),
                 (int)(rfreq>>24)&0xFF, (int)(rfreq>>16)&0xFF, (int)(rfreq>>8)&0xFF, (int)rfreq&0xFF};

        int reg137=read_reg(137);
        write_reg(137,reg137 | 0x10);           // freeze the DCO
        for(int i=0;i<6;i++)
            write_reg(7+i,r[i]);
        write_reg(137,reg137 & ~0x10);          // unfreeze
        write_reg(135,0x40);                    // NewFreq
        show(read_regs());
    }

    /** RECALL: the chip goes back to its startup frequency. */
    public void clear_57x()
    {
        write_reg(135,0x01);
        show(read_regs());
    }

    /** The 32-bit word at a bus address, or -1 where there is no channel. */
    public int read_sys_id(int address)
    {
        if(vj==null)
            return -1;
        return vj.read32(address);
    }

    int reg_address(int reg)
    {
        return sopc_address+(((dev_address<<8) | reg)<<2);
    }

    int read_reg(int reg)
    {
        return vj.read32(reg_address(reg)) & 0xFF;
    }

    void write_reg(int reg, int value)
    {
        vj.write32(reg_address(reg),value);
    }

    int[] read_regs()
    {
        int[] r=new int[6];
        for(int i=0;i<6;i++)
            r[i]=read_reg(7+i);
        return r;
    }

    static int hs_div_of(int[] r)
    {
        return (r[0]>>5)+4;
    }

    static int n1_of(int[] r)
    {
        return (((r[0]&0x1F)<<2) | (r[1]>>6))+1;
    }

    static long rfreq_of(int[] r)
    {
        return ((long)(r[1]&0x3F)<<32) | ((long)r[2]<<24) | (r[3]<<16) | (r[4]<<8) | r[5];
    }

    void show(int[] r)
    {
        hs_div_label.setText(""+hs_div_of(r));
        n1_label.setText(""+n1_of(r));
        rfreq_label.setText(String.format("%.6f",rfreq_of(r)/RFREQ_ONE));
    }
}
