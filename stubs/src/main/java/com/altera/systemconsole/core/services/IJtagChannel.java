// Stand-in for the System Console JTAG channel in Altera's JTAG software, which no registry
// serves: the channel to a virtual JTAG instance that masters the board's bus. Only the members
// the project calls.
package com.altera.systemconsole.core.services;

public interface IJtagChannel
{
    /** Reads the 32-bit word at a bus address. */
    int read32(int address);

    /** Writes a 32-bit word to a bus address. */
    void write32(int address, int data);

    /** Closes the channel; it no longer answers after this. */
    void close();
}
