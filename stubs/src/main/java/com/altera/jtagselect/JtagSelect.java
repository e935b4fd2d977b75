// Stand-in for Altera's JTAG cable and device selector, which no registry serves. It has one
// simulated cable with the stand-in board (board.Board) on it, so it opens no dialog. The setting
// board.nocable=true unplugs the cable.
package com.altera.jtagselect;

import board.Board;
import com.altera.systemconsole.core.services.IJtagChannel;

public class JtagSelect
{
    Board board;

    /** Where the selector's dialog would open; the stand-in opens none. */
    public void setPosition(int x, int y)
    {
    }

    /** Scans the chain for a device with the ID code, and fails where there is no cable or no such device. */
    public void autoDetect(String idCode) throws Exception
    {
        if(Boolean.getBoolean("board.nocable"))
            throw new Exception("No JTAG cable found");
        if(Integer.decode(idCode)!=Board.ID_CODE)
            throw new Exception("No device with ID code "+idCode+" on the JTAG chain");
        board=new Board();
    }

    /** The channel of a virtual JTAG instance on the detected device, or null where it has none. */
    public IJtagChannel serachVJ_direct(String idCode, String instance)
    {
        if(board==null || Integer.decode(idCode)!=Board.ID_CODE || !"1".equals(instance))
            return null;
        return board;
    }
}
