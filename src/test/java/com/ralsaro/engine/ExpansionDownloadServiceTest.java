/*
 * Checks the main expansion file: where its path points, and that only a file of exactly
 * MAIN_EXPANSION_SIZE bytes counts as delivered. It also checks that the activity starts
 * ExpansionDownloadService only while the file is not delivered, and that the service stops itself
 * and an alarm starts it again. Finally, it checks that files are read from it as zip entries.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadServiceTest {
	/**
	 * A one-element array, the form that expansionFilesDelivered takes.
	 */
	private static final ExpansionDownloadService.XAPKFile[] MAIN = { EngineActivity.MAIN_EXPANSION };

	private static ShadowApplication application() {
		return shadowOf((Application) RuntimeEnvironment.getApplication());
	}

	@Test
	public void startWithoutTheMainFileStartsTheDownloadAndTheAlarmRestartsIt() {
		GameStart.start();
		// No file exists yet, so onCreate starts the download service.
		assertEquals(ExpansionDownloadService.class.getName(), application().getNextStartedService().getComponent().getClassName());

		// Started with start id 1, the service stops itself and leaves an alarm. Firing the alarm
		// and running the main looper starts the service again.
		ExpansionDownloadService service = Robolectric.buildService(ExpansionDownloadService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		GameStart.idle();
		assertEquals(ExpansionDownloadService.class.getName(), application().getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void onlyAMainFileOfTheExactSizeIsDelivered() throws IOException {
		EngineActivity activity = GameStart.start().get();
		File main = new File(EngineActivity.getMainExpansionAPKFileName());
		// The name joins main, MAIN_EXPANSION_VERSION and the package name, and the file sits
		// under Android/obb/<package>.
		assertEquals("main.1.com.ralsaro.papertrain.obb", main.getName());
		assertTrue(main.getParent().endsWith("/Android/obb/com.ralsaro.papertrain"));
		assertFalse(ExpansionDownloadService.expansionFilesDelivered(activity, MAIN));

		main.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(main, "rw")) {
			// A file one byte longer than the expected size is not delivered. It is cut back to
			// the exact size for the check after the block.
			file.setLength(EngineActivity.MAIN_EXPANSION_SIZE + 1);
			assertFalse(ExpansionDownloadService.expansionFilesDelivered(activity, MAIN));
			file.setLength(EngineActivity.MAIN_EXPANSION_SIZE);
		}
		assertTrue(ExpansionDownloadService.expansionFilesDelivered(activity, MAIN));

		// Cleared first, so a null below means the second start found the file and started no
		// service.
		application().clearStartedServices();
		GameStart.start();
		assertNull(application().getNextStartedService());
	}

	@Test
	public void assetsAreReadFromTheMainFile() throws IOException {
		EngineActivity activity = GameStart.start().get();
		// Without a main file, the lookup returns null.
		assertNull(ExpansionDownloadService.getFileFromMainExpansion(activity, EngineActivity.MAIN_EXPANSION, "levels/1.txt"));

		File main = new File(EngineActivity.getMainExpansionAPKFileName());
		main.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(main))) {
			zip.putNextEntry(new ZipEntry("levels/1.txt"));
			zip.write("station".getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream level = ExpansionDownloadService.getFileFromMainExpansion(activity, EngineActivity.MAIN_EXPANSION, "levels/1.txt")) {
			assertEquals("station", new String(level.readAllBytes(), StandardCharsets.UTF_8));
		}
		// An entry name missing from the zip also gives null.
		assertNull(ExpansionDownloadService.getFileFromMainExpansion(activity, EngineActivity.MAIN_EXPANSION, "levels/2.txt"));
	}
}
