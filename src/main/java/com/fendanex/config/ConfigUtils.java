/*
 * Loads a FendanexClientConfiguration from a JSON file with Gson. A missing file is rethrown as
 * FileNotFoundException, and any other read failure is wrapped in the unchecked
 * FendanexRuntimeException.
 */
package com.fendanex.config;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;

import com.fendanex.exceptions.FendanexRuntimeException;

/**
 * Reads SDK configuration files: a JSON object whose keys are the fields of
 * FendanexClientConfiguration.
 */
public class ConfigUtils {

    public static FendanexClientConfiguration loadSdkConfigurationFromFile(Path configFilePath) throws FileNotFoundException {
        try (Reader reader = new FileReader(configFilePath.toFile())) {
            // Gson uses the class's no-argument constructor, so keys absent from the file keep the
            // field defaults (API_KEY and "https"); an empty file gives null instead of an object.
            return new Gson().fromJson(reader, FendanexClientConfiguration.class);
        } catch (FileNotFoundException e) {
            // Caught before IOException, its superclass, so the declared checked exception reaches
            // the caller unwrapped.
            throw e;
        } catch (IOException e) {
            throw new FendanexRuntimeException(e);
        }
    }
}
