/* Stand-in for the FC engine's screen, which the app starts by this class name: see standin.EngineScreen. */
package com.imagine;

public class NesBaseActivity extends standin.EngineScreen {
}
