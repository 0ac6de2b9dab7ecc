// Runs at generate-sources (gmavenplus): lays out what Maven can't do for an Android build.
// 1. copies src/main/java to target/main-src, less the files listed in build/excluded.txt;
// 2. jetifies the android.support AARs, unpacks every AAR's classes onto the class path;
// 3. runs Debian's aapt over src/main/res and the AARs' res to make R and target/resources.ap_.
import java.nio.file.*
import java.util.zip.*

def base = project.basedir
def target = new File(project.build.directory)
def log = { String s -> println "[prepare] " + s }

// ---- 1. sources, less the excluded list (and no classes left over from an earlier build)
new File(target, 'classes').deleteDir()
new File(target, 'test-classes').deleteDir()
def excludedFile = new File(base, 'build/excluded.txt')
def excluded = excludedFile.exists() ? excludedFile.readLines()*.trim().findAll { it && !it.startsWith('#') } : []
def exactEx = excluded.findAll { !it.endsWith('/') && !it.contains('*') } as Set
def prefixEx = excluded.findAll { it.endsWith('/') }
def globEx = excluded.findAll { it.contains('*') }.collect { FileSystems.default.getPathMatcher('glob:' + it) }
// test sources are listed with the prefix test/ (paths relative to src/test/java)
int copied = 0, skipped = 0
[['src/main/java', 'main-src', ''], ['src/test/java', 'test-src', 'test/']].each { from, to, prefix ->
    def srcRoot = new File(base, from).toPath()
    def outSrc = new File(target, to)
    outSrc.deleteDir()
    outSrc.mkdirs()
    if (!Files.isDirectory(srcRoot)) return
    Files.walk(srcRoot).filter { Files.isRegularFile(it) }.forEach { p ->
        def rel = prefix + srcRoot.relativize(p).toString().replace(File.separatorChar, '/' as char)
        if (exactEx.contains(rel) || prefixEx.any { rel.startsWith(it) } || globEx.any { it.matches(Paths.get(rel)) }) { skipped++; return }
        def dest = outSrc.toPath().resolve(rel.substring(prefix.length()))
        Files.createDirectories(dest.parent)
        Files.copy(p, dest)
        copied++
    }
}
log "sources: ${copied} copied, ${skipped} left out (build/excluded.txt)"

// ---- 2. AARs
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.isDirectory()) { f.mkdirs() } else { f.parentFile.mkdirs(); f.withOutputStream { o -> o << zf.getInputStream(e) } }
        }
    }
}
def jetifyNames = ['percent', 'dagger-android-support']
def jetDir = new File(target, 'jetified'); jetDir.mkdirs()
def aars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File file = a.file
    if (a.artifactId in jetifyNames) {
        def out = new File(jetDir, file.name)
        if (!out.exists()) {
            def cfg = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig()
            def companion = com.android.tools.build.jetifier.processor.Processor.getField('Companion').get(null)
            def proc = companion.createProcessor3(cfg, false, false, true, false, false, (String) null)
            proc.transform2([new com.android.tools.build.jetifier.processor.FileMapping(file, out)] as Set, true, false)
            log "jetified ${file.name}"
        }
        file = out
    }
    aars << [artifact: a, file: file, test: a.scope == 'test']
}
def aarRoot = new File(target, 'aar')
def resDirs = []
def packages = []
aars.each { m ->
    def a = m.artifact
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) unzip(m.file, dir)
    def classesOut = new File(target, m.test ? 'test-classes' : 'classes')
    def jars = []
    if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jars << it }
    jars.each { j ->
        new ZipFile(j).withCloseable { zf ->
            zf.entries().findAll { !it.isDirectory() && (!it.name.startsWith('META-INF/') || it.name.endsWith('.kotlin_module')) }.each { e ->
                def f = new File(classesOut, e.name)
                if (!f.exists()) { f.parentFile.mkdirs(); f.withOutputStream { o -> o << zf.getInputStream(e) } }
            }
        }
    }
    if (m.test) return
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    def res = new File(dir, 'res')
    if (pkg && res.exists() && res.listFiles()) {
        // aapt v1 rewrites, same meaning: <id name/>, format= on android: attrs in styleables, forward @id in layouts
        def fixed = new File(dir, 'res-aapt')
        if (!fixed.exists()) {
            res.eachFileRecurse { f ->
                if (f.isDirectory()) return
                def out = new File(fixed, res.toPath().relativize(f.toPath()).toString())
                out.parentFile.mkdirs()
                if (f.name.endsWith('.xml') && (f.parentFile.name.startsWith('values') || f.parentFile.name.startsWith('layout'))) {
                    def t = f.getText('UTF-8')
                    t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    t = t.replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
                    t = t.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
                    if (f.parentFile.name.startsWith('layout')) t = t.replaceAll(/"@id\//, '"@+id/')
                    out.setText(t, 'UTF-8')
                } else {
                    Files.copy(f.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING)
                }
            }
        }
        resDirs << fixed
        packages << pkg
    } else if (pkg) {
        packages << pkg
    }
}
log "AARs: ${aars.size()} unpacked, ${resDirs.size()} with resources"

// ---- 3. aapt
def rOut = new File(target, 'generated-sources/r'); rOut.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
def extra = (packages + ['com.melreria.epsonprinter', 'de.rennetro.zvtintegration', 'com.rennetro.pos']).unique().findAll { it != 'com.melreria.melreria' }
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', rOut.path,
        '-F', new File(target, 'resources.ap_').path, '--extra-packages', extra.join(':')]
def proc = cmd.execute()
def err = new StringBuffer(); proc.consumeProcessErrorStream(err); proc.consumeProcessOutputStream(err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)
log "aapt: R for ${extra.size() + 1} packages"
