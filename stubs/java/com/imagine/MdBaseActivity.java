/* Stand-in for the MD engine's screen, which the app starts by this class name: see standin.EngineScreen. */
package com.imagine;

public class MdBaseActivity extends standin.EngineScreen {
}
