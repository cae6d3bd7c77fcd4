#!/usr/bin/env python3
"""Compiles every source file (ignoring the pom's not-yet-compiling list, not the files it leaves out for good) and prints the errors per folder.

Needs one `mvn -B generate-sources` first (for target/aar and target/classpath.txt). Runs aapt itself over the
current resources and javac into a private temp folder, so several runs may go at once.
  python3 tools/compile-all.py                      errors per folder
  python3 tools/compile-all.py --errors-for PREFIX  also the errors of files whose path contains PREFIX
  python3 tools/compile-all.py --write-excludes     finds the files that compile and writes the rest into the pom
"""
import glob, os, re, subprocess, sys, tempfile, collections

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
POM = os.path.join(ROOT, 'pom.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ERR = re.compile(r'^(/.*?\.java):(\d+): error: (.*)$')


def resources(tmp):
    aar = os.path.join(ROOT, 'target/aar')
    ids = set()
    for f in glob.glob(os.path.join(ROOT, 'src/main/res/*/*.xml')) + glob.glob(aar + '/*/res/*/*.xml'):
        if '/zz-ids/' not in f:
            ids.update(re.findall(r'"@\+id/([A-Za-z0-9_.]+)"', open(f, encoding='utf-8', errors='replace').read()))
    os.makedirs(tmp + '/ids/res/values')
    with open(tmp + '/ids/res/values/ids.xml', 'w') as f:
        f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
    packages = []
    for m in sorted(glob.glob(aar + '/*/AndroidManifest.xml')):
        if os.path.exists(os.path.join(os.path.dirname(m), 'R.txt')):
            packages.append(re.search(r'\bpackage="([^"]+)"', open(m).read()).group(1))
    libres = sorted(d for d in glob.glob(aar + '/*/res') if '/zz-ids/' not in d) + [tmp + '/ids/res']
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', ROOT + '/src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-A', ROOT + '/src/main/assets', '-S', ROOT + '/src/main/res',
           '-S', ROOT + '/target/generated-res']
    for d in libres:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(packages), '-J', tmp + '/r']
    os.makedirs(tmp + '/r')
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode:
        print(p.stderr[-4000:])
        sys.exit('aapt failed')
    return glob.glob(tmp + '/r/**/*.java', recursive=True)


def classpath():
    cp = open(os.path.join(ROOT, 'target/classpath.txt')).read().strip().split(':')
    return cp + glob.glob(ROOT + '/target/aar/*/classes.jar') + glob.glob(ROOT + '/target/aar/*/libs/*.jar')


def left_out():
    """The files the pom leaves out for good (excludes outside the not-yet-compiling list)."""
    pom = open(POM).read()
    pom = re.sub(r'<!-- BEGIN not-yet-compiling.*?<!-- END not-yet-compiling', '', pom, flags=re.S)
    return {os.path.join(SRC, n) for n in re.findall(r'<exclude>([^<*]+)</exclude>', pom)}


def sources():
    out = []
    for base in (SRC, os.path.join(ROOT, 'stubs/libs')):
        for d, _, fs in os.walk(base):
            out += [os.path.join(d, f) for f in fs if f.endswith('.java') and not f.startswith('R$')]
    return sorted(set(out) - left_out())


def javac(files, rfiles, tmp):
    out = tempfile.mkdtemp(dir=tmp)
    with open(tmp + '/args', 'w') as f:
        f.write('\n'.join('"%s"' % x for x in files + rfiles))
    p = subprocess.run(['javac', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '100000', '-implicit:none', '-XDshould-stop.ifError=FLOW',
                        '-sourcepath', tmp + '/none', '-cp', ':'.join(classpath()), '-d', out, '@' + tmp + '/args'],
                       capture_output=True, text=True)
    errors = []
    for line in p.stdout.splitlines() + p.stderr.splitlines():
        m = ERR.match(line)
        if m:
            errors.append((m.group(1), int(m.group(2)), m.group(3)))
        elif errors and line.startswith('  symbol:'):
            errors[-1] = errors[-1][:2] + (errors[-1][2] + ' ' + line.split(':', 1)[1].strip(),)
    if p.returncode and not errors:
        print(p.stderr[-4000:])
    return p.returncode == 0, errors


def rel(path):
    return os.path.relpath(path, ROOT)


def write_excludes(excluded):
    pom = open(POM).read()
    begin = pom.index('<!-- BEGIN not-yet-compiling')
    begin = pom.index('-->', begin) + 3
    end = pom.index('<!-- END not-yet-compiling', begin)
    names = sorted(os.path.relpath(f, SRC) for f in excluded if f.startswith(SRC + '/'))
    body = ''.join('\n            <exclude>%s</exclude>' % n for n in names) + '\n            '
    open(POM, 'w').write(pom[:begin] + body + pom[end:])
    print('%d files in the not-yet-compiling list' % len(names))


def main():
    args = sys.argv[1:]
    tmp = tempfile.mkdtemp(prefix='compile-all-')
    rfiles = resources(tmp)
    files = sources()
    if '--write-excludes' in args:
        excluded = set()
        for _ in range(40):
            ok, errors = javac([f for f in files if f not in excluded], rfiles, tmp)
            if ok:
                break
            bad = {e[0] for e in errors} - excluded
            if not bad:
                sys.exit('javac fails without naming a file')
            excluded |= bad
        write_excludes(excluded)
        return
    ok, errors = javac(files, rfiles, tmp)
    per = collections.Counter(os.path.dirname(rel(e[0])) for e in errors)
    for d, n in sorted(per.items()):
        print('%6d  %s' % (n, d))
    print('%6d  errors in %d files' % (len(errors), len({e[0] for e in errors})))
    if '--errors-for' in args:
        prefix = args[args.index('--errors-for') + 1]
        for f, line, msg in errors:
            if prefix in rel(f):
                print('%s:%d: %s' % (rel(f), line, msg))


if __name__ == '__main__':
    main()
