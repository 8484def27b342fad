/* Stand-in for the N64 engine's screen, which the app starts by this class name: see standin.EngineScreen. */
package com.zenverex.emu.n64;

public class Main extends standin.EngineScreen {
}
