/*
 * Every test reads the output of the builds that buildSample runs once, so a failing build fails
 * them all. code() flattens one method into call targets, field accesses and LDC constants, and
 * the assertions look for agent calls, categories and page-map strings by containment, not
 * position. Byte comparisons against the untransformed compile cover the black list and the
 * switches-off build.
 */
package com.taltalor.apm.pluginx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltalor.apm.example.ExampleBuild;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Builds the sample app of example/ through the plugin, once with every switch on and once with
 * every switch off, and reads the transformed classes.
 */
public class ApmPluginTest {
    private static final String APP = "com/taltalor/apm/example/";
    private static final String AGENT = "com/taltalor/apm/agent/v2/ApmAgent.";
    /**
     * The untransformed compiler output, shared by both builds and used as the baseline of the
     * byte comparisons.
     */
    private static File classes;
    private static File on;
    private static File off;
    private static File log;

    @BeforeClass
    public static void buildSample() throws Exception {
        File root = new File("target/test-example");
        // Reverse path order deletes children before their directory, because File.delete leaves a
        // non-empty directory in place; otherwise output from an earlier run would remain.
        if (root.exists()) {
            try (Stream<Path> files = Files.walk(root.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        classes = ExampleBuild.compile(root);
        on = new File(root, "on");
        off = new File(root, "off");
        // Separate project directories keep the two builds' build folders, and with them their
        // logs and merged manifests, apart.
        log = new File(ExampleBuild.build(new File(root, "project-on"), true, classes, on).getBuildDir(), "apm/apm_plugin.log");
        ExampleBuild.build(new File(root, "project-off"), false, classes, off);
    }

    /**
     * Owner.name of each call, owner.name of each field write and each constant, in order.
     */
    private static List<String> code(String className, String method) throws IOException {
        ClassNode node = new ClassNode();
        // Flag 0 also reads method code, which SKIP_CODE would drop.
        new ClassReader(bytes(on, className)).accept(node, 0);
        List<String> code = new ArrayList<>();
        for (MethodNode m : node.methods) {
            // Every method of that name is included, overloads too; the list is empty if there is
            // none, so an assertFalse on it then holds.
            if (!m.name.equals(method)) {
                continue;
            }
            for (AbstractInsnNode insn : m.instructions) {
                if (insn instanceof MethodInsnNode) {
                    code.add(((MethodInsnNode) insn).owner + "." + ((MethodInsnNode) insn).name);
                } else if (insn instanceof FieldInsnNode) {
                    // Field reads and writes both end up here, such as the switch class's
                    // putstatic of sPageLoadSwitch.
                    code.add(((FieldInsnNode) insn).owner + "." + ((FieldInsnNode) insn).name);
                } else if (insn instanceof LdcInsnNode) {
                    // Strings pushed through GeneratorAdapter become LDC, which is how
                    // "application" or "1001" show up; small ints would be ICONST or BIPUSH
                    // instead.
                    code.add(String.valueOf(((LdcInsnNode) insn).cst));
                }
            }
        }
        return code;
    }

    private static byte[] bytes(File folder, String className) throws IOException {
        return Files.readAllBytes(new File(folder, className + ".class").toPath());
    }

    @Test
    public void timesApplicationActivitiesAndFragmentsAndPatchesAgentClasses() throws IOException {
        List<String> attach = code(APP + "SampleApplication", "attachBaseContext");
        assertTrue(attach.containsAll(List.of(AGENT + "traceBegin", AGENT + "traceEnd", "application")));
        // DetailActivity has no onResume and HomeFragment no onCreateView: both are added and timed
        assertTrue(code(APP + "DetailActivity", "onResume").containsAll(List.of(
                "android/app/Activity.onResume", AGENT + "traceEnd", "activity")));
        assertTrue(code(APP + "HomeFragment", "onCreateView").containsAll(List.of(
                "android/support/v4/app/Fragment.onCreateView", AGENT + "traceBegin", "fragment")));
        // InstructOperationSwitch is compiled from stubs/app along with the sample; its static
        // initializer must set both flags through ChangeSwitchClassVisitor's putstatic.
        assertTrue(code("com/taltalor/apm/agent/v2/InstructOperationSwitch", "<clinit>").containsAll(List.of(
                "com/taltalor/apm/agent/v2/InstructOperationSwitch.sPageLoadSwitch",
                "com/taltalor/apm/agent/v2/InstructOperationSwitch.sUiSwitch")));
        // Each page entry appears as its pushed strings, class name then viewId, ahead of its
        // addItem call.
        assertTrue(code("com/bytedance/apm/trace/mapping/ApmPageLoadMappingTool", "<clinit>").containsAll(List.of(
                "com.taltalor.apm.example.HomeFragment", "1001", "com.taltalor.apm.example.ListFragment", "1002")));
    }

    @Test
    public void tracesClicksAndFragmentVisibility() throws IOException {
        // MainActivity$1 is the anonymous OnClickListener created in MainActivity.onCreate.
        assertTrue(code(APP + "MainActivity$1", "onClick").contains(AGENT + "onClick"));
        assertTrue(code(APP + "ListFragment", "onItemClick").contains(AGENT + "onItemClick"));
        assertTrue(code(APP + "HomeFragment", "onHiddenChanged").contains(AGENT + "onHiddenChanged"));
        // HomeFragment declares no setUserVisibleHint, so the added override must call both super
        // and the agent.
        assertTrue(code(APP + "HomeFragment", "setUserVisibleHint").containsAll(List.of(
                "android/support/v4/app/Fragment.setUserVisibleHint", AGENT + "setUserVisibleHint")));
    }

    @Test
    public void tracesAnnotatedMethodsOnly() throws IOException {
        List<String> load = code(APP + "MainActivity", "load");
        assertTrue(load.containsAll(List.of(AGENT + "traceBegin", AGENT + "traceEnd", "io", "main")));
        assertTrue(code(APP + "MainActivity", "legacy").contains(AGENT + "traceBegin"));
        assertTrue(code(APP + "TracedWork", "sum").contains(AGENT + "traceBegin"));
        // enable = false outweighs a class flag, and @IgnoreTrace outweighs the method's own
        // @AddMethodTrace.
        assertFalse(code(APP + "MainActivity", "untraced").contains(AGENT + "traceBegin"));
        assertFalse(code(APP + "IgnoredWork", "run").contains(AGENT + "traceBegin"));
    }

    @Test
    public void replacesAndWrapsCallsOutsideTheBlackList() throws IOException {
        List<String> load = code(APP + "MainActivity", "load");
        // A wrap keeps the original call followed by the agent's, as JSONObject.toString is
        // followed by jsonToString; a replace removes the original, as the next assertion checks
        // for rawQuery.
        assertTrue(load.containsAll(List.of(AGENT + "threadStart", AGENT + "rawQuery", AGENT + "newCall",
                "org/json/JSONObject.toString", AGENT + "jsonToString",
                "java/net/URL.openConnection", AGENT + "openConnection")));
        assertFalse(load.contains("android/database/sqlite/SQLiteDatabase.rawQuery"));
        // The thread's lambda body lives in lambda$load$0, so its execSQL is rewritten there.
        assertTrue(code(APP + "MainActivity", "lambda$load$0").contains(AGENT + "execSQL"));
        assertTrue(code(APP + "MainActivity$1", "onClick").contains(AGENT + "toastShow"));
        // BlockedToast's package is on the black list, so its bytes must equal the compiler's
        // output even though it calls Toast.show.
        assertArrayEquals(bytes(classes, APP + "blocked/BlockedToast"), bytes(on, APP + "blocked/BlockedToast"));
    }

    @Test
    public void transformedClassesPassTheVerifier() throws Exception {
        // verify throws on any class that fails to load, and equal counts show the transform
        // neither added nor dropped a class.
        assertEquals(ExampleBuild.verify(classes), ExampleBuild.verify(on));
    }

    @Test
    public void logsSwitchesInstructedClassesAndFinalFigures() throws IOException {
        String text = Files.readString(log.toPath());
        // These are lines the plugin writes during the switches-on build; the last comes from
        // Logger.outputFinalLog, with one entry for each annotated fragment.
        for (String line : new String[] {"pageViewIdLoadSwitch: true", "manifest Activity: " + APP + "DetailActivity",
                "start instruct Application: " + APP + "SampleApplication", "start instruct Activity: " + APP + "MainActivity",
                "start instruct Fragment: " + APP + "HomeFragment", "final: page map count 2"}) {
            assertTrue(line, text.contains(line));
        }
    }

    @Test
    public void leavesEveryClassUnchangedWithSwitchesOff() throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes.toPath())) {
            // The walk goes over the input classes, so a missing counterpart under off fails
            // through NoSuchFileException.
            files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            assertArrayEquals(file.toString(), Files.readAllBytes(file),
                    Files.readAllBytes(off.toPath().resolve(classes.toPath().relativize(file))));
        }
    }
}
