/*
 * Picks a session class from the first argument, collects the actions into the host.actions system
 * property, and runs that class's run method through JUnit, exiting with the result. The property
 * is the only link to the session: actions() reads it back inside the test.
 */
package com.brararia.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts a program in Robolectric, the host that stands in for the device here. The first
 * argument names the program ("example"); the actions come from the system property
 * host.actions, separated by ';', or else one a line from standard input.
 */
public final class Start {

	public static void main(String[] args) throws Exception {
		String program = args.length > 0 ? args[0] : "example";
		// Only example and perfectshot map to a class; any other name exits with status 2.
		Class<?> session = program.equals("example") ? ExampleSession.class
				: program.equals("perfectshot") ? PerfectShotSession.class : null;
		if (session == null) {
			System.err.println("unknown program: " + program);
			System.exit(2);
		}
		String actions = System.getProperty("host.actions", "");
		if (actions.trim().isEmpty()) {
			StringBuilder lines = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) {
				// Each line of standard input becomes one action, so a line containing ';' splits
				// into several actions.
				lines.append(line).append(';');
			}
			System.setProperty("host.actions", lines.toString());
		}
		Result result = new JUnitCore().run(Request.method(session, "run"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit status is 0 on success, or 1 after printing every failure's trace.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The actions given to this run, one entry each, split into words. */
	static List<String[]> actions() {
		List<String[]> actions = new ArrayList<String[]>();
		for (String action : System.getProperty("host.actions", "").split(";")) {
			// Blank entries are dropped, so a trailing ';' or an empty line does nothing, and
			// "wait  50" splits on runs of whitespace into wait and 50.
			if (!action.trim().isEmpty()) {
				actions.add(action.trim().split("\\s+"));
			}
		}
		return actions;
	}
}
