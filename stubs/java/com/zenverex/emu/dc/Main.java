/* Stand-in for the DC engine's screen, which the app starts by this class name: see standin.EngineScreen. */
package com.zenverex.emu.dc;

public class Main extends standin.EngineScreen {
}
