/*
 * Runnable example that builds a FendanexAdminClient from an SDK configuration file and creates an
 * AES key, an RSA key and a secret. It encrypts and decrypts a string, signs and verifies a
 * message, and reads the secret back, printing each result. The client is closed even when a step
 * fails.
 */
package com.fendanex.example;

import com.fendanex.FendanexAdminClient;
import com.fendanex.crypto.utils.CryptoAlgorithm;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * Example: an admin client built from the SDK configuration file that the stand-in server writes
 * (start it first: mvn -q test-compile exec:java@stub), then one run through keys and secrets.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The first 8 characters of a random UUID make item names unique, so repeated runs against
        // one server do not collide.
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        FendanexAdminClient client = FendanexAdminClient.Factory.newInstance(
                Paths.get(args.length > 0 ? args[0] : "target/fendanex-admin.json"));
        try {
            String aesKey = "example-aes-" + suffix;
            client.createAESKey(aesKey, CryptoAlgorithm.AES_256_GCM, 3, "example key");
            System.out.println("AES key created: " + aesKey);
            String ciphertext = client.encryptString(aesKey, "Hello, Fendanex");
            System.out.println("Encrypted: " + ciphertext);
            System.out.println("Decrypted: " + client.decryptString(aesKey, ciphertext));

            String rsaKey = "example-rsa-" + suffix;
            // Unlike the tests, which upload a locally made RSA key, this asks the client to
            // create one.
            client.createRSAKey(rsaKey, CryptoAlgorithm.RSA_2048, 3, "example RSA key");
            System.out.println("RSA key created: " + rsaKey);
            byte[] message = "A message to sign".getBytes(StandardCharsets.UTF_8);
            byte[] signature = client.signPKCS1v15(rsaKey, message);
            System.out.println("Signed, signature verifies: " + client.verifyPKCS1v15(rsaKey, message, signature));

            String secret = "example-secret-" + suffix;
            client.createSecret(secret, "s3cr3t value", "example secret");
            System.out.println("Secret created: " + secret);
            System.out.println("Secret read back: " + client.getSecretValue(secret));
        } finally {
            // Closing in finally releases the client even when a step throws.
            client.close();
        }
    }
}
