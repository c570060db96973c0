#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that maven-dependency-plugin listed (target/aar/*-aars.txt) into
   target/aar/<name>/ and mends the few resources Debian's aapt1 rejects as shipped.
2. Puts each AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
   target/classes (main AARs) or target/test-classes (test-only AARs).
3. Packages src/main/res + every AAR's res with aapt against Debian's framework-res.apk into
   target/android/resources.ap_ and writes the libraries' R.java into target/generated-sources/r
   (the checked-in R.java of prueba.teoricacr and androidx.recyclerview are used instead).
4. Writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = 'prueba.teoricacr'
CHECKED_IN_R = ['prueba/teoricacr/R.java', 'androidx/recyclerview/R.java']
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'

base = os.getcwd()
target = os.path.join(base, 'target')
aar_dir = os.path.join(target, 'aar')
out_dir = os.path.join(target, 'android')
gen_dir = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(base, 'src', 'main', 'res')
app_assets = os.path.join(base, 'src', 'main', 'assets')


def log(msg):
    print('[aapt_res] ' + msg, flush=True)


def ensure_aapt():
    if shutil.which('aapt') and os.path.exists(FRAMEWORK_RES):
        return
    install = ['apt-get', 'install', '-y', 'aapt', 'android-framework-res']
    log('installing aapt and android-framework-res with apt-get')
    if subprocess.call(install) != 0:
        subprocess.call(['apt-get', 'update'])
        subprocess.check_call(install)


def read_list(name):
    """AAR paths from a build-classpath output file, in the order of the POM."""
    path = os.path.join(aar_dir, name)
    text = open(path).read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p]


def dir_name(aar):
    # ~/.m2/repository/<group path>/<artifact>/<version>/<artifact>-<version>.aar -> <group end>.<artifact>-<version>
    version_dir = os.path.dirname(aar)
    artifact_dir = os.path.dirname(version_dir)
    group_end = os.path.basename(os.path.dirname(artifact_dir))
    return '%s.%s-%s' % (group_end, os.path.basename(artifact_dir), os.path.basename(version_dir))


def stamp_of(path):
    st = os.stat(path)
    return '%s %d %d' % (path, st.st_size, int(st.st_mtime))


# Textual mends of library resources that aapt1 rejects (applied to the unpacked copies only).
VALUE_FIXES = [
    # <id name="x"/> is aapt2 syntax
    (re.compile(r'<id\s+name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    # android:lStar (API 31) is unknown to the API 29 framework: an app attr keeps the field
    # R.styleable.ColorStateListItem_android_lStar that core's code reads
    (re.compile(r'<attr\s+name="android:lStar"\s*/>'), r'<attr name="android_lStar" format="float"/>'),
    # a library may not give a format to a framework attr
    (re.compile(r'<attr\b[^>]*name="android:[^>]*>'), lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0))),
]
ANY_FIXES = [
    (re.compile(r'\s+android:lStar="[^"]*"'), ''),
]
LAYOUT_FIXES = [
    (re.compile(r'="@id/'), '="@+id/'),
]


def mend_res(res):
    for folder in os.listdir(res):
        fixes = list(ANY_FIXES)
        if folder.startswith('values'):
            fixes += VALUE_FIXES
        elif folder.startswith('layout'):
            fixes += LAYOUT_FIXES
        for name in os.listdir(os.path.join(res, folder)):
            if not name.endswith('.xml'):
                continue
            path = os.path.join(res, folder, name)
            text = open(path, encoding='utf-8').read()
            new = text
            for rx, repl in fixes:
                new = rx.sub(repl, new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def unpack(aar):
    """Unpack one AAR into target/aar/<name>/ (once); returns that directory."""
    dest = os.path.join(aar_dir, dir_name(aar))
    stamp = os.path.join(dest, '.stamp')
    if os.path.exists(stamp) and open(stamp).read() == stamp_of(aar):
        return dest
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == 'AndroidManifest.xml' or n == 'classes.jar' or n == 'R.txt' or \
                    n.startswith(('res/', 'libs/', 'assets/')):
                z.extract(n, dest)
    if os.path.isdir(os.path.join(dest, 'res')):
        mend_res(os.path.join(dest, 'res'))
    open(stamp, 'w').write(stamp_of(aar))
    return dest


def extract_classes(dirs, into):
    """Extract classes.jar and libs/*.jar of the unpacked AARs into a class output folder."""
    stamp = os.path.join(into, '.aar-classes')
    key = '\n'.join(open(os.path.join(d, '.stamp')).read() for d in dirs)
    if os.path.exists(stamp) and open(stamp).read() == key:
        return
    os.makedirs(into, exist_ok=True)
    for d in dirs:
        jars = [os.path.join(d, 'classes.jar')]
        libs = os.path.join(d, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(into, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])
    open(stamp, 'w').write(key)


def manifest_package(d):
    path = os.path.join(d, 'AndroidManifest.xml')
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read()) if os.path.exists(path) else None
    return m.group(1) if m else None


def has_resources(d):
    rtxt = os.path.join(d, 'R.txt')
    return os.path.exists(rtxt) and os.path.getsize(rtxt) > 0


def newest_mtime(paths):
    newest = 0
    for p in paths:
        if os.path.isfile(p):
            newest = max(newest, os.path.getmtime(p))
        for root, dirs, files in os.walk(p):
            for n in dirs + files:
                newest = max(newest, os.path.getmtime(os.path.join(root, n)))
            newest = max(newest, os.path.getmtime(root))
    return newest


def main():
    ensure_aapt()
    main_aars = read_list('main-aars.txt')
    test_aars = [a for a in read_list('test-aars.txt') if a not in main_aars]
    main_dirs = [unpack(a) for a in main_aars]
    test_dirs = [unpack(a) for a in test_aars]
    log('%d main AARs, %d test AARs unpacked in %s' % (len(main_dirs), len(test_dirs), aar_dir))
    extract_classes(main_dirs, os.path.join(target, 'classes'))
    extract_classes(test_dirs, os.path.join(target, 'test-classes'))

    apk = os.path.join(out_dir, 'resources.ap_')
    res_dirs = [app_res] + [os.path.join(d, 'res') for d in main_dirs if os.path.isdir(os.path.join(d, 'res'))]
    inputs = [manifest, app_assets, os.path.join(aar_dir, 'main-aars.txt'), app_res, __file__]
    if os.path.exists(apk) and os.path.isdir(gen_dir) and os.path.getmtime(apk) > newest_mtime(inputs):
        log('resources up to date: ' + apk)
    else:
        packages = []
        for d in main_dirs:
            p = manifest_package(d)
            if p and p != APP_PACKAGE and has_resources(d) and p not in packages:
                packages.append(p)
        shutil.rmtree(gen_dir, ignore_errors=True)
        os.makedirs(gen_dir)
        os.makedirs(out_dir, exist_ok=True)
        cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', manifest, '-I', FRAMEWORK_RES, '-F', apk + '.tmp', '-J', gen_dir,
               '--extra-packages', ':'.join(packages)]
        for r in res_dirs:
            cmd += ['-S', r]
        if os.path.isdir(app_assets):
            cmd += ['-A', app_assets]
        log('aapt package: %d resource folders, %d library R classes' % (len(res_dirs), len(packages)))
        if subprocess.call(cmd) != 0:
            sys.exit('aapt failed (errors above); command:\n' + ' '.join(cmd))
        os.replace(apk + '.tmp', apk)
        for r in CHECKED_IN_R:
            if os.path.exists(os.path.join(gen_dir, r)):
                os.remove(os.path.join(gen_dir, r))

    props_dir = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props_dir, exist_ok=True)
    lines = ['android_merged_manifest=' + manifest,
             'android_resource_apk=' + apk,
             'android_custom_package=' + APP_PACKAGE]
    if os.path.isdir(app_assets):
        lines.append('android_merged_assets=' + app_assets)
    with open(os.path.join(props_dir, 'test_config.properties'), 'w') as f:
        f.write('# written by build/aapt_res.py\n' + '\n'.join(lines) + '\n')


main()
