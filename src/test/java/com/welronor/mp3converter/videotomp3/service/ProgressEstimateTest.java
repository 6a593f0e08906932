/*
 * Tests ExecutionService's static progress helpers directly, with no Android runtime.
 * updateProgress turns the outTimeMs string into a percentage of the duration and steps an
 * estimate state machine. readProgress parses a progress file into outTimeMs. One instance carries
 * the state through every step, so the order of the checks matters.
 */
package com.welronor.mp3converter.videotomp3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

// The rules behind the progress and time left that the service reports.
public class ProgressEstimateTest {

    /**
     * The value is divided by 1000 and then by the 60000 duration: 24000000 gives 24000 / 60000 =
     * 40 %.
     */
    private static double tick(ExecutionService task, long outTimeMs) {
        task.outTimeMs = "" + outTimeMs;
        return ExecutionService.updateProgress(task, 60000);
    }

    @Test
    public void estimateStatesAndProgressFile() throws Exception {
        ExecutionService task = new ExecutionService();
        // -1 samples, 0 derives from the change one tick later: 40 % -> 42 % leaves 58 / 2 = 29 s.
        assertEquals(40.0, tick(task, 24000000), 1e-9);
        assertEquals(0, task.estimateState);
        assertEquals(42.0, tick(task, 25200000), 1e-9);
        // State 2 after the second tick. The rise from 40 to 42 is 2 points per tick, so the
        // remaining 58 points take 29 ticks, or 29000 ms.
        assertEquals(2, task.estimateState);
        assertEquals(29000, task.estimateRemaining);
        // 2 counts down one second a tick and samples again after ten ticks.
        for (int i = 0; i < 10; i++) tick(task, 25200000);
        // Ten ticks with no change count 29000 down to 19000 and then return to sampling.
        assertEquals(19000, task.estimateRemaining);
        assertEquals(-1, task.estimateState);
        assertEquals(0, task.stableCount);
        // No advance since the sample: back to sampling; zero progress changes nothing.
        tick(task, 25200000);
        tick(task, 25200000);
        assertEquals(-1, task.estimateState);
        // A zero out time yields 0 % and leaves the state as it was.
        tick(task, 0);
        assertEquals(-1, task.estimateState);

        // The last out_time_ms wins and the file is emptied; a file without one keeps the old value.
        File file = File.createTempFile("progress", ".txt");
        task.progressFilePath = file.getPath();
        // Two out_time_ms lines; the later value, 2000000, is the one kept.
        Files.write(file.toPath(), "out_time_ms=1000\nprogress=continue\nout_time_ms=2000000\n".getBytes());
        ExecutionService.readProgress(task, file.getPath());
        assertEquals("2000000", task.outTimeMs);
        // readProgress empties the file after reading, so the next read sees only lines written
        // since.
        assertEquals(0, file.length());
        try {
            // On the emptied file the parse throws ArrayIndexOutOfBoundsException and outTimeMs
            // keeps its earlier value, so callers must catch the exception.
            ExecutionService.readProgress(task, file.getPath());
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            assertEquals("2000000", task.outTimeMs);
        }
        // Such a tick, once a second while ffmpeg has written nothing new, leaves no file open.
        int open = new File("/proc/self/fd").list().length;
        // Fifty reads of the empty file. Each one must release its file even though it throws.
        for (int i = 0; i < 50; i++) {
            try {
                ExecutionService.readProgress(task, file.getPath());
            } catch (ArrayIndexOutOfBoundsException expected) {
            }
        }
        // Counts this process's open descriptors through Linux /proc. A margin of ten tolerates
        // unrelated opens, while fifty leaked descriptors would fail the check.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        file.delete();
    }
}
