// Stand-in for the maker's finance library S3 file store: keeps files in a local folder.
package com.dortavik.finance.service.s3.impl;

import com.dortavik.vms.exceptions.VMSException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@Service
public class S3ServiceImpl {

    @Value("${aws.s3.local-folder}")
    private String folder;

    public void uploadFile(String key, byte[] content) {
        Path path = resolve(key);
        try {
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.write(path, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public byte[] downloadFile(String key) {
        Path path = resolve(key);
        if (!Files.isRegularFile(path)) {
            throw new VMSException("File not found");
        }
        try {
            return Files.readAllBytes(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path resolve(String key) {
        Path root = Paths.get(folder).toAbsolutePath().normalize();
        Path path = root.resolve(key.startsWith("/") ? key.substring(1) : key).normalize();
        if (!path.startsWith(root)) {
            throw new VMSException("Invalid file key");
        }
        return path;
    }
}
