#!/usr/bin/env python3
"""Android part of the Maven build (run in generate-sources with the target folder as argument).

Unpacks every AAR on the class paths that maven-dependency-plugin wrote (runtime ones into
target/classes, test-only ones into target/test-classes), links src/main/res and the AARs' res/
with Debian's aapt against framework-res.apk into target/resources.ap_, generates the libraries'
R classes (the app keeps its committed R.java), and writes Robolectric's test_config.properties.
aapt1 predates some spellings of newer AAR resources; the unpacked copies are rewritten to the
same meaning (see shared/BUILD-NOTES.md)."""
import os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
framework = '/usr/share/android-framework-res/framework-res.apk'


def classpath(name):
    with open(os.path.join(target, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_classes(jar, into):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or (n.startswith('META-INF/') and not n.startswith('META-INF/services/')):
                continue
            out = os.path.join(into, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(z.read(n))


def fix_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    for name in re.findall(r'<dimen name="([^"]+)">\d+%</dimen>', text):
        text = text.replace('@dimen/' + name + '<', '@fraction/' + name + '<')
    text = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    return apply_macros(text, macros)


def apply_macros(text, macros):
    return re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)


def prepare_res(res):
    macros = {}
    for root, _, files in os.walk(res):
        for n in files:
            if n.endswith('.xml'):
                with open(os.path.join(root, n), encoding='utf-8') as f:
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    for root, _, files in os.walk(res):
        folder = os.path.basename(root)
        for n in files:
            if not n.endswith('.xml'):
                continue
            path = os.path.join(root, n)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            if folder.startswith('values'):
                text = fix_values(text, macros)
            else:
                text = apply_macros(text.replace('"@id/', '"@+id/'), macros)
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)


def unpack_aar(aar, classes, libs_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(libs_dir, name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, 'classes.jar')]
    libs = os.path.join(out, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs)]
    for jar in jars:
        if os.path.exists(jar):
            unpack_classes(jar, classes)
    package = None
    rtxt = os.path.join(out, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
    res = os.path.join(out, 'res')
    if os.path.isdir(res):
        prepare_res(res)
    return (res if os.path.isdir(res) else None), package


def main():
    libs_dir = os.path.join(target, 'aar')
    main_cp = classpath('main.classpath')
    test_only = [p for p in classpath('test.classpath') if p not in main_cp]
    res_dirs, packages = [], []
    for aar in main_cp:
        if aar.endswith('.aar'):
            res, package = unpack_aar(aar, os.path.join(target, 'classes'), libs_dir)
            if res:
                res_dirs.append(res)
            if package and package not in packages:
                packages.append(package)
    for aar in test_only:
        if aar.endswith('.aar'):
            unpack_aar(aar, os.path.join(target, 'test-classes'), libs_dir)
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--max-res-version', '30',
           '-M', manifest, '-I', framework, '-S', os.path.join(base, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['--extra-packages', ':'.join(packages), '-J', gen, '-F', apk]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(gen, 'in', 'velvobex', 'R.java'))
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=in.velvobex\n'
                % (manifest, apk))


main()
