/* Stand-in for the PS engine's screen, which the app starts by this class name: see standin.EngineScreen. */
package com.epsxe.ePSXe;

public class ePSXe extends standin.EngineScreen {
}
