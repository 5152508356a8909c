/*
 * Runs the plugin the way an Android build would, for the sample app in example/app. Gradle 6.9.4
 * cannot compile Groovy build scripts on JDK 17, so this does the host's part in Java: it compiles
 * the sample with the app-side stand-ins of stubs/app, applies com.android.application and the
 * plugin by its id to a ProjectBuilder project under target/, configures TaltaLorPlugin as a build
 * script would, evaluates the project, writes the merged manifest where the plugin looks for the
 * debug variant and runs the action the plugin added to processDebugManifest (the task itself
 * needs an Android SDK), then runs the transform and loads every output class so the JVM verifies
 * it.
 */
package com.taltalor.apm.example;

import com.android.build.gradle.AppExtension;
import com.taltalor.apm.pluginx.ApmPlugin;
import com.taltalor.apm.pluginx.MonitorPluginExtension;
import com.ss.android.ugc.bytex.gradletoolkit.Artifact;
import com.ss.android.ugc.bytex.transformer.TransformEngine;

import groovy.lang.GroovyObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

public class ExampleBuild {
    public static void main(String[] args) throws Exception {
        File root = new File("target/example");
        File output = new File(root, "transformed");
        Project project = build(new File(root, "project"), true, compile(root), output);
        System.out.println("verified " + verify(output) + " transformed classes");
        System.out.println("transformed classes: " + output.getAbsolutePath());
        System.out.println("build log: " + new File(project.getBuildDir(), "apm/apm_plugin.log").getAbsolutePath());
        // Gradle's memory manager thread is not a daemon and would keep the JVM alive
        System.exit(0);
    }

    /**
     * Compiles example/app and stubs/app into root/classes against the running classpath.
     */
    public static File compile(File root) throws IOException {
        File classes = new File(root, "classes");
        List<String> options = new ArrayList<>(Arrays.asList("-nowarn", "-d", classes.getPath(),
                "-cp", System.getProperty("java.class.path")));
        for (String folder : new String[] {"example/app", "stubs/app"}) {
            try (Stream<Path> files = Files.walk(Path.of(folder))) {
                options.addAll(files.map(Path::toString).filter(f -> f.endsWith(".java")).collect(Collectors.toList()));
            }
        }
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, options.toArray(new String[0])) != 0) {
            throw new IllegalStateException("sample does not compile");
        }
        return classes;
    }

    /**
     * Builds the sample through the plugin with all twelve switches set to switchesOn.
     */
    public static Project build(File projectDir, boolean switchesOn, File classes, File output) throws IOException {
        Project project = ProjectBuilder.builder().withProjectDir(projectDir).build();
        project.getPluginManager().apply("com.android.application");
        AppExtension android = project.getExtensions().getByType(AppExtension.class);
        android.compileSdkVersion(28);
        android.getDefaultConfig().setApplicationId("com.taltalor.apm.example");

        project.getPluginManager().apply("com.taltalor.apm");
        MonitorPluginExtension extension = (MonitorPluginExtension) project.getExtensions().getByName("TaltaLorPlugin");
        extension.setPageLoadSwitch(switchesOn);
        extension.setStartSwitch(switchesOn);
        extension.setPageLoadFragmentSwitch(switchesOn);
        extension.setAnnotationMethodSwitch(switchesOn);
        extension.setUiActionSwitch(switchesOn);
        extension.setOkHttp3Switch(switchesOn);
        for (String name : new String[] {"sqliteSwitch", "jsonSwitch", "threadSwitch", "toastSwitch",
                "httpUrlConnectionSwitch", "pageViewIdLoadSwitch"}) {
            ((GroovyObject) extension).setProperty(name, switchesOn);
        }
        extension.setWhiteList(Collections.singletonList("com.taltalor.apm.example"));
        extension.setBlackList(new ArrayList<>(Collections.singletonList("com.taltalor.apm.example.blocked")));
        ((ProjectInternal) project).evaluate();

        ApmPlugin plugin = project.getPlugins().getPlugin(ApmPlugin.class);
        for (File folder : plugin.getContext().getTransformContext().getArtifact(Artifact.MERGED_MANIFESTS)) {
            if (folder.getName().equals("debug")) {
                Files.createDirectories(folder.toPath());
                Files.copy(Path.of("example/AndroidManifest.xml"), folder.toPath().resolve("AndroidManifest.xml"),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Task processManifest = project.getTasks().getByName("processDebugManifest");
        List<Action<? super Task>> actions = processManifest.getActions();
        actions.get(actions.size() - 1).execute(processManifest);

        new TransformEngine(plugin).run(Collections.singletonList(classes), output);
        return project;
    }

    /**
     * Loads and links every class of the folder, which makes the JVM verify it; returns the count.
     */
    public static int verify(File folder) throws Exception {
        Path root = folder.toPath();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith(".class"))
                    .map(f -> f.substring(0, f.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
        }
        try (URLClassLoader loader = new URLClassLoader(new URL[] {folder.toURI().toURL()}, ExampleBuild.class.getClassLoader())) {
            for (String name : names) {
                Class.forName(name, false, loader).getDeclaredMethods();
            }
        }
        return names.size();
    }
}
