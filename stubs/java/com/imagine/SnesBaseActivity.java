/* Stand-in for the SFC engine's screen, which the app starts by this class name: see standin.EngineScreen. */
package com.imagine;

public class SnesBaseActivity extends standin.EngineScreen {
}
