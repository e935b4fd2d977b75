// Stand-in for the System Console type of the same name in Altera's JTAG software, which no
// registry serves. The view only declares a field of this type.
package com.altera.systemconsole.core;

public interface ISystemFilesystem
{
}
