// Stand-in for the host application's parameter set reader.
package com.flowjo.lib.parameters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads parameter sets from files.
 */
public class ParameterSetUtil {

    /** @return the set named after the file, one parameter name a line; null when it can't be read */
    public static ParameterSet importParameterSet(File file) {
        try {
            return new ParameterSet(file.getName().replaceFirst("\\.[^.]*$", ""), Files.readAllLines(file.toPath()));
        } catch (IOException e) {
            return null;
        }
    }
}
