/*
 * Stand-in for the bytecode-transform framework's engine (the framework is not served by any
 * registry). Runs a plugin over input class folders and jars into an output folder: the traverse
 * pass (class graph and the plugin's traverse FileProcessors), beforeTransform, then each class
 * through the visitors the plugin connects (a class with none is copied as it is, like every other
 * file), then afterTransform.
 */
package com.ss.android.ugc.bytex.transformer;

import com.ss.android.ugc.bytex.common.CommonPlugin;
import com.ss.android.ugc.bytex.common.flow.main.Process;
import com.ss.android.ugc.bytex.common.visitor.ClassVisitorChain;
import com.ss.android.ugc.bytex.transformer.processor.FileProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

/**
 * All inputs are read into one map keyed by slash-separated path in input order, so a later file
 * with the same path replaces the earlier content while keeping its first position. The class
 * graph is complete before any traverse processor or transform call runs, and both passes go
 * through the map in that order.
 */
public class TransformEngine {
    private final CommonPlugin<?, ?> plugin;

    public TransformEngine(CommonPlugin<?, ?> plugin) {
        this.plugin = plugin;
    }

    public void run(Iterable<File> inputs, File output) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (File input : inputs) {
            read(input, files);
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            if (file.getKey().endsWith(".class")) {
                ClassReader reader = new ClassReader(file.getValue());
                plugin.getContext().getClassGraph().add(reader.getClassName(), reader.getSuperName(), reader.getInterfaces());
            }
        }
        for (FileProcessor processor : plugin.process(Process.TRAVERSE)) {
            files.forEach(processor::process);
        }
        plugin.beforeTransform(this);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            byte[] content = file.getValue();
            ClassVisitorChain chain = new ClassVisitorChain();
            if (file.getKey().endsWith(".class") && plugin.transform(file.getKey(), chain) && !chain.isEmpty()) {
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                new ClassReader(content).accept(chain.head(writer), plugin.flagForClassReader(Process.TRANSFORM));
                content = writer.toByteArray();
            }
            Path target = output.toPath().resolve(file.getKey());
            Files.createDirectories(target.getParent());
            Files.write(target, content);
        }
        plugin.afterTransform(this);
    }

    private static void read(File input, Map<String, byte[]> files) throws IOException {
        if (input.isDirectory()) {
            Path root = input.toPath();
            try (Stream<Path> paths = Files.walk(root)) {
                for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                    files.put(root.relativize(path).toString().replace('\\', '/'), Files.readAllBytes(path));
                }
            }
            return;
        }
        try (ZipFile jar = new ZipFile(input)) {
            for (Enumeration<? extends ZipEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    files.put(entry.getName(), jar.getInputStream(entry).readAllBytes());
                }
            }
        }
    }
}
