#!/usr/bin/env python3
"""The Android steps Maven has no plugin for, run in generate-sources (see "How the build works" in README.md):
unpack the AARs that maven-dependency-plugin copied to target/aar (classes onto the class path),
compile the app's and the libraries' resources with Debian's aapt v1 into R classes and the
resources.ap_ that Robolectric loads, and write Robolectric's test_config.properties."""
import glob, os, re, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1]
ROOT = os.path.abspath(os.path.dirname(os.path.dirname(__file__)))
TARGET = os.path.join(ROOT, 'target')
CLASSES, TEST_CLASSES = os.path.join(TARGET, 'classes'), os.path.join(TARGET, 'test-classes')
RES, GEN = os.path.join(TARGET, 'aar-res'), os.path.join(TARGET, 'generated-sources', 'r')
SKIP_RES = ('support-compat-',)  # its font attributes clash with androidx.core's


def unpack_classes(zf, dest):
    for jar in [n for n in zf.namelist() if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]:
        inner = zipfile.ZipFile(zf.open(jar))
        for n in inner.namelist():
            if n.endswith('/') or (n.startswith('META-INF/') and not n.endswith('.kotlin_module')):
                continue
            path = os.path.join(dest, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(inner.read(n))


def aapt_v1(text):
    text = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    return text.replace('"@id/', '"@+id/')


def unpack_res(zf, name):
    package = re.search(r'package="([^"]+)"', zf.read('AndroidManifest.xml').decode()).group(1)
    res = os.path.join(RES, name, 'res')
    for n in zf.namelist():
        if n.startswith('res/') and not n.endswith('/'):
            path = os.path.join(RES, name, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = zf.read(n)
            if n.endswith('.xml'):
                data = aapt_v1(data.decode('utf-8')).encode('utf-8')
            with open(path, 'wb') as f:
                f.write(data)
    symbols = zf.read('R.txt').decode().splitlines() if 'R.txt' in zf.namelist() else []
    return package, (res if os.path.isdir(res) else None), symbols


def symbol_key(line):
    parts = line.split(' ', 3)
    return (parts[1], parts[2]) if len(parts) == 4 else None


def write_r(package, keys, values):
    by_type = {}
    for key in sorted(keys):
        if key in values:
            by_type.setdefault(key[0], []).append(values[key])
    lines = ['package %s;' % package, 'public final class R {']
    for rtype, entries in sorted(by_type.items()):
        lines.append('  public static final class %s {' % rtype)
        for kind, name, value in entries:
            if kind == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(GEN, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')
    return path


def main():
    for d in (CLASSES, TEST_CLASSES, GEN):
        os.makedirs(d, exist_ok=True)
    res_dirs, lib_symbols = [], {}
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', 'main', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as zf:
            unpack_classes(zf, CLASSES)
            if not name.startswith(SKIP_RES):
                package, res, symbols = unpack_res(zf, name)
                if res:
                    res_dirs.append(res)
                lib_symbols.setdefault(package, set()).update(filter(None, map(symbol_key, symbols)))
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', 'test', '*.aar'))):
        with zipfile.ZipFile(aar) as zf:
            unpack_classes(zf, TEST_CLASSES)
    rtxt = os.path.join(TARGET, 'r')
    os.makedirs(rtxt, exist_ok=True)
    apk = os.path.join(TARGET, 'resources.ap_')
    manifest = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-I', FRAMEWORK, '-J', GEN, '--output-text-symbols', rtxt, '-F', apk]
    subprocess.run(cmd, check=True)
    values = {}
    for line in open(os.path.join(rtxt, 'R.txt')):
        parts = line.rstrip('\n').split(' ', 3)
        values[(parts[1], parts[2])] = (parts[0], parts[2], parts[3])
    sources = [os.path.join(GEN, 'com', 'example', 'decoration', 'R.java')]
    for package, keys in lib_symbols.items():
        sources.append(write_r(package, keys, values))
    argfile = os.path.join(TARGET, 'r-sources.txt')
    with open(argfile, 'w') as f:
        f.write('\n'.join(sources) + '\n')
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', CLASSES, '@' + argfile], check=True)
    config = os.path.join(TEST_CLASSES, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.decoration\n'
                % (manifest, apk))


if __name__ == '__main__':
    main()
