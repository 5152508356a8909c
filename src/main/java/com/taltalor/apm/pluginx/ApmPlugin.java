/*
 * Gradle bytecode-transform plugin that injects APM instrumentation into an Android app's classes.
 * Applying it records merged-manifest paths and hooks each variant's process-manifest task, so the
 * Application and Activity names are collected into the shared Context. If no activities were
 * collected, beforeTransform rereads the manifest itself. It then loads method replace/wrap rules
 * from a bundled properties file, fixes the block list and decides whether instrumentation runs at
 * all. transform then runs once per class file: classes passing the allow and block lists get
 * timing, UI and call-replacement visitors connected to the chain, according to the extension's
 * switches.
 */
package com.taltalor.apm.pluginx;

import com.android.build.gradle.AppExtension;
import com.taltalor.apm.pluginx.entity.MethodDesc;
import com.taltalor.apm.pluginx.replace.ReplaceClassVisitor;
import com.taltalor.apm.pluginx.time.ActivityInstruct;
import com.taltalor.apm.pluginx.time.AnnotationMethodInstruct;
import com.taltalor.apm.pluginx.time.ApplicationInstruct;
import com.taltalor.apm.pluginx.time.FragmentTimeInstruct;
import com.taltalor.apm.pluginx.time.InjectPageMapClassVisitor;
import com.taltalor.apm.pluginx.time.PageViewIdHandler;
import com.taltalor.apm.pluginx.ui.ClickInstruct;
import com.taltalor.apm.pluginx.ui.FragmentShowInstruct;
import com.taltalor.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.CommonPlugin;
import com.ss.android.ugc.bytex.common.flow.main.Process;
import com.ss.android.ugc.bytex.common.manifest.AnalyzeManifestTask;
import com.ss.android.ugc.bytex.common.manifest.AndroidManifestXmlReader;
import com.ss.android.ugc.bytex.common.utils.Utils;
import com.ss.android.ugc.bytex.common.visitor.ClassVisitorChain;
import com.ss.android.ugc.bytex.gradletoolkit.Artifact;
import com.ss.android.ugc.bytex.transformer.TransformContext;
import com.ss.android.ugc.bytex.transformer.TransformEngine;
import com.ss.android.ugc.bytex.transformer.processor.FileProcessor;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nonnull;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.TaskContainer;
import org.objectweb.asm.ClassReader;

public class ApmPlugin extends CommonPlugin<MonitorPluginExtension, Context> {
    private static final String TAG = "ApmPlugin";
    /**
     * True when any of the six call-replacement switches is on; computed in beforeTransform and
     * read by transform to decide whether ReplaceClassVisitor is added.
     */
    private boolean replaceOption;
    /**
     * Cleared in beforeTransform when no allow list is configured, which makes transform pass
     * every class through unchanged.
     */
    boolean isWhiteList = true;

    @Override
    protected Context getContext(Project project, AppExtension android, MonitorPluginExtension extension) {
        return new Context(project, android, extension);
    }

    @Override
    protected void onApply(Project project) {
        super.onApply(project);

        // Logger gets the context before parseManifestActivity, which logs through it.
        Logger.setContext(context);
        parseManifestActivity();
    }

    @Override
    public List<FileProcessor> process(Process process) {
        // During the traverse pass with page-view ids enabled, only PageViewIdHandler runs, in
        // place of whatever processors the base class would return.
        if (context.extension.pageViewIdLoadSwitch && process.equals(Process.TRAVERSE)) {
            return Collections.singletonList(new PageViewIdHandler(context));
        }
        return super.process(process);
    }

    @Override
    public void beforeTransform(@Nonnull final TransformEngine engine) {
        super.beforeTransform(engine);

        // An empty activity set means the manifest hooks did not fill the context, so the merged
        // manifest is located and parsed here; a manifest that declares no activities also lands
        // here.
        if (!context.hasParseManifest()) {
            context.getLogger().d("beforeTransform, manifest not parsed");
            File manifest = findFullManifestByPath();
            // First look among paths already registered; if none holds a manifest, add the
            // merged-manifest artifact paths from the transform context and search again.
            if (manifest == null) {
                TransformContext transformContext = context.getTransformContext();
                if (transformContext != null) {
                    Collection<File> files = transformContext.getArtifact(Artifact.MERGED_MANIFESTS);
                    if (files != null) {
                        for (File file : files) {
                            context.addManifestPath(file);
                            Logger.d("manifest file final: " + file.getAbsolutePath());
                        }
                        manifest = findFullManifestByPath();
                    }
                }
            }
            if (manifest != null) {
                context.getLogger().i(String.format("Found merged AndroidManifest.xml [%s].", manifest.getAbsolutePath()));
                new AndroidManifestXmlReader().read(manifest, new ParseManifestTask(context));
            } else {
                context.getLogger().d("beforeTransform, manifest not found");
            }
        }

        // The three fixed prefixes are appended after the rules load, and they guarantee blackList
        // is non-null before shouldModifyClass streams it.
        parseReplaceProp();
        context.extension.addBlackList("com.bytedance.apm");
        context.extension.addBlackList("com.bytedance.framwork.core.monitor");
        context.extension.addBlackList("com.bytedance.common.httpdns");
        // 与 replace 相关
        replaceOption = context.extension.httpUrlConnectionSwitch || context.extension.okHttp3Switch || context.extension.toastSwitch || context.extension.threadSwitch
                    || context.extension.jsonSwitch || context.extension.sqliteSwitch;

        this.printSwitch();
        // Without an allow list no class is instrumented, not even the switch classes that
        // shouldModifyClass would otherwise accept.
        if (context.extension.whiteList == null) {
            Logger.d(" white list not set");
            isWhiteList = false;
        }
    }

    @Override
    public boolean transform(@Nonnull String relativePath, @Nonnull ClassVisitorChain chain) {
        // Only .class entries are considered; the name is used in slash form for the context
        // lookups and in dot form for the list checks.
        if (isWhiteList && relativePath.endsWith(".class")) {
            String slashClassName = Utils.getClassName(relativePath);
            String dotClassName = Utils.replaceSlash2Dot(slashClassName);
            if (!this.shouldModifyClass(dotClassName)) {
                return super.transform(relativePath, chain);
            }
            // Visitors are connected in this order: at most one timing visitor, then the UI
            // visitors, then the replacement visitor.
            monitorTime(slashClassName, dotClassName, chain);
            if (context.extension.uiActionSwitch) {
                monitorUi(slashClassName, dotClassName, chain);
            }
            if (replaceOption) {
                chain.connect(new ReplaceClassVisitor(context));
            }
            if (context.extension.annotationMethodSwitch) {
                chain.connect(new AnnotationMethodInstruct());
            }
        }
        return super.transform(relativePath, chain);
    }

    @Override
    public void afterTransform(@Nonnull final TransformEngine engine) {
        super.afterTransform(engine);
        Logger.outputFinalLog();
    }

    /**
     * Registers merged-manifest artifact paths now and, after project evaluation, again for every
     * application variant whose process manifest task exists, attaching AnalyzeManifestTask to run
     * after that task so that ParseManifestTask fills the names. An exception in the first lookup
     * is only logged and the hooks are still registered; inside a variant, an exception before
     * doLast leaves that variant without the hook.
     */
    private void parseManifestActivity() {
        try {
            Collection<File> files = context.getTransformContext().getArtifact(Artifact.MERGED_MANIFESTS);
            Logger.d("size: " + files.size());
            for (File file : context.getTransformContext().getArtifact(Artifact.MERGED_MANIFESTS)) {
                Logger.d("manifest file first: " + file.getAbsolutePath());
                context.addManifestPath(file);
            }
        } catch (Exception e) {
            Logger.d("manifest file: " + e.getMessage());
        }

        project.afterEvaluate(p -> android.getApplicationVariants().forEach(variant -> {
            String name = variant.getName();
            if (name == null) {
                return;
            }

            // Example: variant debug gives the task name processDebugManifest.
            String capitalizeName = Utils.capitalize(name);
            TaskContainer tasks = p.getTasks();
            // AnalyzeManifestTask 读取 Application 以及 App 下面所有的 Activity
            Task processManifestTask = tasks.findByName(String.format("process%sManifest", capitalizeName));
            try {
                if (null != processManifestTask) {
                    for (File file : context.getTransformContext().getArtifact(Artifact.MERGED_MANIFESTS)) {
                        Logger.d("manifest file second: " + file.getAbsolutePath());
                        context.addManifestPath(file);
                    }
                    processManifestTask.doLast(new AnalyzeManifestTask(name, context,
                            new ParseManifestTask(context)));
                }
            } catch (Exception e) {
                Logger.d("manifest file evaluate exception: " + e.getMessage());
            }

        }));
    }

    /**
     * The branches are exclusive, so a class gets at most one of these visitors; e.g. with
     * startSwitch on, the Application class gets ApplicationInstruct and is never checked as an
     * activity or fragment. Here the switch class is patched only for the page-load flag, and
     * monitorUi may add a second patch for the UI flag.
     */
    private void monitorTime(String slashClassName, String dotClassName, ClassVisitorChain chain) {
        if (context.extension.startSwitch && context.isApplication(slashClassName)) {
            Logger.d("start instruct Application: " + slashClassName);
            chain.connect(new ApplicationInstruct(context));
        } else if ((context.extension.startSwitch || context.extension.pageLoadSwitch)
                && context.isManifestActivity(slashClassName)) {
            Logger.d("start instruct Activity: " + slashClassName);
            chain.connect(new ActivityInstruct(context));
        } else if (context.extension.pageLoadFragmentSwitch && context.isFragment(slashClassName)) {
            Logger.d("start instruct Fragment: " + slashClassName);
            chain.connect(new FragmentTimeInstruct(context));
        } else if (context.extension.pageViewIdLoadSwitch && context.isTotalMappingToolClass(dotClassName)) {
            Logger.d("Found mappingtool class");
            Logger.d("start inject mapping: " + dotClassName);
            chain.connect(new InjectPageMapClassVisitor(context));
        } else if (context.extension.pageLoadSwitch
                && dotClassName.equals("com.taltalor.apm.agent.v2.InstructOperationSwitch")) {
            chain.connect(new ChangeSwitchClassVisitor(context, "sPageLoadSwitch"));
        }
    }

    /**
     * Called only with uiActionSwitch on. The switch class only gets its field patched; every
     * other accepted class gets ClickInstruct, and fragments get FragmentShowInstruct connected
     * before it.
     */
    private void monitorUi(String slashClassName, String dotClassName, ClassVisitorChain chain) {
        if (dotClassName.equals("com.taltalor.apm.agent.v2.InstructOperationSwitch")) {
            chain.connect(new ChangeSwitchClassVisitor(context, "sUiSwitch"));
        } else {
            if (context.isFragment(slashClassName)) {
                chain.connect(new FragmentShowInstruct(context));
            }
            chain.connect(new ClickInstruct(context));
        }
    }

    /**
     * Reads the bundled type map and keeps only entries whose category switch is on. Splitting the
     * key on '-' gives the category and instruct type, the text after the first ':' is the
     * original method, and the value is the replacement. A missing resource or a malformed entry
     * stops the load with a printed stack trace, keeping the rules added so far.
     */
    private void parseReplaceProp() {
        try {
            Properties prop = new Properties();
            URL url = this.getClass().getResource("/typemap/taltalor_type_map.properties");
            try (InputStream inStream = url.openStream()) {
                prop.load(inStream);
            }

            prop.entrySet().stream().forEach(entry -> {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                String type = key.split("-")[0];
                String instructType = key.split("-")[1];
                if ((type.equals("Database") && context.extension.sqliteSwitch) ||
                        (type.equals("Json") && context.extension.jsonSwitch) ||
                        (type.equals("Ok3") && context.extension.okHttp3Switch) ||
                        (type.equals("Thread") && context.extension.threadSwitch) ||
                        (type.equals("Toast") && context.extension.toastSwitch) ||
                        (type.equals("HttpURLConnection") && context.extension.httpUrlConnectionSwitch)
                ) {
                    String oriMethodStr = key.split(":")[1];
                    MethodDesc oriMethodDesc = parse(oriMethodStr);
                    MethodDesc replace = parse(value);
                    // Instruct types beginning with REPLACE go to replaceMap; all others are
                    // treated as wraps.
                    if (instructType.startsWith("REPLACE")) {
                        context.addReplace(oriMethodDesc, replace);
                    } else {
                        context.addWrap(oriMethodDesc, replace);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits owner.name(desc) at the first '.' and the first '('; e.g. a/b/C.run(I)V gives owner
     * a/b/C, name run and descriptor (I)V. The owner therefore must not contain dots, and input
     * lacking either character throws.
     */
    private static MethodDesc parse(String prop) {
        int index1 = prop.indexOf(".");
        int index2 = prop.indexOf("(");
        return new MethodDesc(prop.substring(0, index1), prop.substring(index1 + 1, index2),
                prop.substring(index2));
    }

    @Override
    public int flagForClassReader(Process process) {
        return ClassReader.EXPAND_FRAMES;
    }


    /**
     * Decision order: the two runtime switch classes are always accepted, then any block-list
     * prefix rejects, then the first matching allow-list prefix accepts unless the name looks like
     * a resource or BuildConfig class; no match, or any exception, returns false.
     */
    private boolean shouldModifyClass(String className) {
        try {
            if (className.equals("com.taltalor.apm.agent.v2.InstructOperationSwitch") || className.equals("com.bytedance.apm.trace.mapping.ApmPageLoadMappingTool")) {
                Logger.d(" found switch operation class");
                return true;
            }
            Optional<String> blackItemOption = context.extension.blackList.stream().filter(blackName -> className.startsWith(blackName)).findAny();
            if (blackItemOption.isPresent()) {
                return false;
            }

            for (String name : context.extension.whiteList) {
                if (className.startsWith(name)) {
                    return !className.contains(".R$")
                            && !className.endsWith(".R")
                            && !className.endsWith(".BuildConfig");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void printSwitch() {
        Logger.d(" pageLoadSwitch: " + context.extension.pageLoadSwitch);
        Logger.d(" startSwitch: " + context.extension.startSwitch);
        Logger.d(" pageLoadFragmentSwitch: " + context.extension.pageLoadFragmentSwitch);
        Logger.d(" pageViewIdLoadSwitch: " + context.extension.pageViewIdLoadSwitch);
        Logger.d(" uiActionSwitch: " + context.extension.uiActionSwitch);
        Logger.d(" annotationMethodSwitch: " + context.extension.annotationMethodSwitch);
        Logger.d(" sqliteSwitch: " + context.extension.sqliteSwitch);
        Logger.d(" jsonSwitch: " + context.extension.jsonSwitch);
        Logger.d(" ok3Switch: " + context.extension.okHttp3Switch);
        Logger.d(" httpUrlConnectionSwitch: " + context.extension.httpUrlConnectionSwitch);
        Logger.d(" threadSwitch: " + context.extension.threadSwitch);
        Logger.d(" toastSwitch: " + context.extension.toastSwitch);
        // An exception in any listing, such as one from a null allow list, is printed and skips
        // the remaining listings.
        try {
            context.extension.whiteList.forEach(item -> Logger.d(" allowList: " + item));
            context.extension.blackList.forEach(item -> Logger.d(" blockList: " + item));
            context.manifestActivitySet.forEach(item -> Logger.d(" manifest Activity: " + item));
            Logger.d(" replaceOption : " + replaceOption);
            context.replaceMap.entrySet().forEach(item -> Logger.d(" replace key: " + item.getKey() + " -> value: " + item.getValue()));
            context.wrapMap.entrySet().forEach(item -> Logger.d(" wrap key: " + item.getKey() + " -> value: " + item.getValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the registered paths for the merged manifest. A plain file named
     * AndroidManifest.xml is returned at once, while directories contribute their
     * AndroidManifest.xml children, of which the newest by modification time is kept. Set
     * iteration order is not fixed, so when both kinds exist, which one wins can vary. Returns
     * null when nothing matches.
     */
    private File findFullManifestByPath() {
        File mergedManifest = null;
        Set<File> manifestPaths = context.getManifestPaths();
        FilenameFilter mergeManifestFileNameFilter = (dir, name) -> "AndroidManifest.xml".equals(name);
        for (File file : manifestPaths) {
            if (!file.exists()) {
                continue;
            }
            context.getLogger().d("findFullManifestByPath " + file.getAbsolutePath());
            if (file.isDirectory()) {
                File[] files = file.listFiles(mergeManifestFileNameFilter);
                // listFiles returns null on an I/O error or when the path is not a directory.
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    // keep the most recently modified manifest
                    if (f != null && (mergedManifest == null || f.lastModified() > mergedManifest.lastModified())) {
                        mergedManifest = f;
                    }
                }
            } else if (file.getName().equals("AndroidManifest.xml")) {
                return file;
            }
        }
        return mergedManifest;
    }
}
