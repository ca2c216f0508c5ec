package logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs R scripts with Rscript.
 */
public class RscriptFlowCalculator {

    /**
     * Runs Rscript on the script, shows R's output on the console and waits until it ends.
     *
     * @param scriptFile the R script to run
     */
    public void executeRBatch(File scriptFile) {
        try {
            Process process = new ProcessBuilder("Rscript", scriptFile.getAbsolutePath())
                    .redirectErrorStream(true).start();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                output.lines().forEach(System.out::println);
            }
            System.out.println("Rscript exited with " + process.waitFor());
        } catch (IOException | InterruptedException e) {
            System.out.println("Rscript could not run " + scriptFile + ": " + e);
        }
    }
}
