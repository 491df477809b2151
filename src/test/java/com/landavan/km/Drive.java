package com.landavan.km;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (README): starts the backend stand-in and the app from StartActivity, then runs the script
 * named by -Dscript, one command a line: screen, click <id|text>, type <id> <text>, item <list-id> <n>, back, wait.
 * It prints each screen it reaches. Not a test (its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
public class Drive {

	@Test
	public void run() throws Exception {
		// the user allows what the app asks for (phone state, location, camera, storage ...)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.landavan.km", PackageManager.GET_PERMISSIONS).requestedPermissions);
		Ui ui = Ui.start();
		System.out.println(ui.screen());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "start.script")), StandardCharsets.UTF_8)) {
			String[] w = line.trim().split(" ", 3);
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			switch (w[0]) {
			case "screen":
				break;
			case "click":
				ui.click(line.trim().substring(6));
				break;
			case "type":
				ui.type(w[1], w.length > 2 ? w[2] : "");
				break;
			case "item":
				ui.item(w[1], Integer.parseInt(w[2]));
				break;
			case "back":
				ui.back();
				break;
			case "wait":
				ui.waitIdle();
				break;
			default:
				throw new IllegalArgumentException("unknown command: " + line);
			}
			System.out.println(ui.screen());
		}
	}
}
